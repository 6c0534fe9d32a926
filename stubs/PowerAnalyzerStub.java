/*
 * Stand-in for the power analyzer (not the real device): reads its commands from standard input
 * and answers on standard output; stubs/start.sh joins both to a serial pseudo-terminal with socat.
 * Arguments: the load's real power in W, its power factor and a distortion factor. The currents
 * follow from them: I1 = P / (230 V * power factor), odd order n: I1 * distortion / n, even order
 * n: I1 * 0.01 / n.
 *
 * Run: java stubs/PowerAnalyzerStub.java 20 0.95 0.3
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PowerAnalyzerStub {

    public static void main(String[] args) throws Exception {
        double power = Double.parseDouble(args[0]);
        double powerFactor = Double.parseDouble(args[1]);
        double distortion = Double.parseDouble(args[2]);
        double fundamental = power / (230.0 * powerFactor);

        List<String> selected = new ArrayList<>();
        boolean harmonics = false;
        boolean oddOnly = false;
        int highestOrder = 39;

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.US_ASCII));
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.trim();
            if (command.equals(":SEL:CLR")) {
                selected.clear();
                harmonics = false;
            } else if (command.equals(":SEL:PWF") || command.equals(":SEL:WAT")) {
                selected.add(command);
            } else if (command.equals(":SEL:AHM")) {
                harmonics = true;
            } else if (command.startsWith(":HMX:AMP:RNG")) {
                highestOrder = Integer.parseInt(command.substring(12).trim());
            } else if (command.startsWith(":HMX:AMP:SEQ")) {
                oddOnly = command.substring(12).trim().equals("1");
            } else if (command.equals(":FRD?")) {
                List<String> fields = new ArrayList<>();
                for (String value : selected) {
                    fields.add(format(value.equals(":SEL:PWF") ? powerFactor : power));
                }
                for (int n = 1; harmonics && n <= highestOrder; n++) {
                    if (oddOnly && n % 2 == 0) {
                        continue;
                    }
                    double current = n == 1 ? fundamental : fundamental * (n % 2 == 1 ? distortion : 0.01) / n;
                    fields.add(format(current));
                    // The fundamental is the phase reference; it has no phase of its own.
                    fields.add(n == 1 ? "---" : format(Math.toDegrees(n * Math.acos(powerFactor)) % 360));
                }
                System.out.print(String.join(",", fields) + "\n");
                System.out.flush();
            }
            // :HMX:AMP:FOR and anything else is taken and ignored.
        }
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.5g", value);
    }
}
