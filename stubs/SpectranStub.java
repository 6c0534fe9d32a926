/*
 * Stand-in for the Spectran spectrum analyzer (not the real device): reads its packets from
 * standard input and answers on standard output; stubs/start.sh joins both to a serial
 * pseudo-terminal with socat. Arguments: the emission level in dBuV at 9 kHz and at 30 MHz; the
 * level between them is interpolated over log frequency.
 *
 * Packets: 01 A5 5A F1 1F (verify), 21 id 00 + float (set), 20 id 00 (get), floats least
 * significant byte first. It keeps the last centre frequency (set 1E, in kHz) and answers only the
 * get of 90 (peak power): 20 90 and the peak voltage in V, 10^((level - 20) / 20) uV, since the
 * program adds 20 dB back.
 *
 * Run: java stubs/SpectranStub.java 60 40
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SpectranStub {

    public static void main(String[] args) throws Exception {
        double levelAt9kHz = Double.parseDouble(args[0]);
        double levelAt30MHz = Double.parseDouble(args[1]);
        float centreKHz = 9;

        DataInputStream in = new DataInputStream(System.in);
        try {
            while (true) {
                int kind = in.readUnsignedByte();
                if (kind == 0x01) {
                    in.readFully(new byte[4]);
                } else if (kind == 0x21) {
                    byte[] packet = new byte[6];
                    in.readFully(packet);
                    float value = ByteBuffer.wrap(packet, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
                    if (packet[0] == 0x1E) {
                        centreKHz = value;
                    }
                } else if (kind == 0x20) {
                    byte[] packet = new byte[2];
                    in.readFully(packet);
                    if ((packet[0] & 0xff) == 0x90) {
                        double share = Math.log10(centreKHz / 9.0) / Math.log10(30000.0 / 9.0);
                        double level = levelAt9kHz + (levelAt30MHz - levelAt9kHz) * share;
                        float volts = (float) (Math.pow(10, (level - 20) / 20) * 1e-6);
                        ByteBuffer reply = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
                        reply.put((byte) 0x20).put((byte) 0x90).putFloat(volts);
                        System.out.write(reply.array());
                        System.out.flush();
                    }
                }
            }
        } catch (EOFException end) {
            // The program closed the port.
        }
    }
}
