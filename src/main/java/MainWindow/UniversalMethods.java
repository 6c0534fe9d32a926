package MainWindow;

import java.awt.Image;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pomocné metody sdílené okny programu.
 */
public class UniversalMethods {

    /**
     * Today's date as dd.MM.yyyy, the form of the "Datum:" cell in the reports.
     */
    public String getDate() {
        return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
    }

    /**
     * Ikona oken, načtená z ./img relativně k pracovnímu adresáři.
     */
    public static Image getIcon() {
        return Toolkit.getDefaultToolkit().getImage("./img/steinel_logo.png");
    }
}
