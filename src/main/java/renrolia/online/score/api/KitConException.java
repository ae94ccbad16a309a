/*
 * Defines an error raised by the online score tool and turns a numeric code into a readable
 * message. A code is built from a connection-type constant, with a value from 0 to 5, and a server
 * error string, as type × 100 + error. A code of -1 means no usable code was given. getMessage and
 * printStackTrace both read the text from the code table in getError. The class extends Throwable
 * directly, so catch (Exception) blocks do not catch it.
 */
package renrolia.online.score.api;

/**
 * Exception class for KitCon tool.
 * Code format: connection type * 100 + error code.
 */
public class KitConException extends Throwable {

    /**
     * Set once in each constructor, either to the combined code or to -1; getError maps any value
     * missing from its table to "Unknown error".
     */
    private int errorCode;
    /**
     * Connection type.
     */
    public static final KitConnectionTypeValue DEMAND_INSTALL_CODE = new KitConnectionTypeValue(1);
    /**
     * Connection type.
     */
    public static final KitConnectionTypeValue SUBMIT_SCORE = new KitConnectionTypeValue(2);
    /**
     * Connection type.
     */
    public static final KitConnectionTypeValue REQUEST_RANKING = new KitConnectionTypeValue(3);
    /**
     * Connection type.
     */
    public static final KitConnectionTypeValue SUBMIT_SCORE_DETAILS = new KitConnectionTypeValue(4);
    /**
     * Connection type.
     */
    public static final KitConnectionTypeValue REQUEST_RANKING_DETAILS = new KitConnectionTypeValue(5);
    /**
     * Problem with the system. Still not initiated or there is some other problem with the system.
     */
    public static final KitConnectionTypeValue SYSTEM_PROBLEM = new KitConnectionTypeValue(0);

    /**
     * Connection type definition.
     */
    public static class KitConnectionTypeValue {

        /**
         * Stays 0 when the no-argument constructor is used, so such a value acts like
         * SYSTEM_PROBLEM.
         */
        private int code = 0;

        /**
         * All constructors are private, so code outside this file can only use the constants
         * declared above.
         */
        private KitConnectionTypeValue() {
        }

        /**
         * The argument is stored unchanged as the connection type.
         */
        private KitConnectionTypeValue(int newLang) {
            code = newLang;
        }

        private KitConnectionTypeValue(KitConnectionTypeValue otherCode) {
            code = otherCode.code;
        }

        private void assign(KitConnectionTypeValue otherCode) {
            code = otherCode.code;
        }

        private int connectionType() {
            return code;
        }
    }

    /**
     * Exception without an error code.
     */
    public KitConException() {
        super();
        errorCode = -1;
    }

    /**
     * Exception with the connection code. This is a combination of the connection type and the error code.
     * @param connection Connection issuing the exception.
     * @param code Error code represented as a string.
     */
    public KitConException(KitConnectionTypeValue connection, String code) {
        try {
            // Integer.parseInt also throws NumberFormatException for a null or non-numeric string,
            // and the catch below handles both cases the same way.
            int low = Integer.parseInt(code);
            // Example: SUBMIT_SCORE (2) with code "06" gives 206, "Empty name parameter.";
            // SYSTEM_PROBLEM (0) leaves the raw error code unchanged.
            errorCode = (100 * connection.connectionType()) + low;
        } catch (NumberFormatException nfe) {
            // Falls back to -1, which getError reports as "Unknown error". A null connection is
            // not caught here and throws NullPointerException.
            errorCode = -1;
        }
    }

    /**
     * Shows the exception type and code.
     */
    public void printStackTrace() {
        // Writes the message and numeric code to standard error before the normal trace, which
        // reads the same message through getMessage.
        System.err.println(getError() + "\t" + "Code: " + errorCode);
        super.printStackTrace();
    }

    /**
     * Gets the error message.
     * @return Error message.
     */
    public String getMessage() {
        // No message is passed to the superclass, so all text comes from the code table.
        return getError();
    }

    private String getError() {
        // Cases are grouped by hundreds, one group per connection type; codes 0 to 6 come from
        // SYSTEM_PROBLEM or a raw 0–6 code.
        switch (errorCode) {
            // 000 --> SYSTEM PROBLEM
            case 0: {
                return "Tool still not initiated. Did you forget to call 'KitHttpManager.init(KitScore, MIDlet)";
            }
            case 1: {
                return "Tried to initiate the KitHttpManager class with a null object that implements a KitScore interface.";
            }
            case 2: {
                return "Tried to initiate the KitHttpManager class with a null MIDlet object.";
            }
            case 3: {
                return "Warning, no family value found. Check 'scr.dat' file. Used 'nofamily' as default value.";
            }
            case 4: {
                return "Configuration file not found. Have you updated build-impl.xml in order to generate the src.dat file during compilation?";
            }
            case 5: {
                return "Warning, defult configuration found. The gameCode was setup to 'test_000'. Remember to modify this value when publishing the game.";
            }
            case 6: {
                return "Incoherent configuration. Mode 'RELEASED' and game code 'test_000' found. Check the project configuration parameters. Use 'RELEASED' mode only in publishing phase.";
            }
            // 001 --> DEMAND CODE
            case 101: {
                return "Empty gamecode parameter.";
            }
            case 102: {
                return "Error in gamecode format. Game code must be integer.";
            }
            case 103: {
                return "Empty gameversion parameter.";
            }
            case 104: {
                return "Empty language parameter.";
            }
            case 105: {
                return "Empty totalgames parameter.";
            }
            case 106: {
                return "Empty family parameter.";
            }
            case 108: {
                return "Invalid first execution date (yyyy-mm-dd hh:mm:ss).";
            }
            case 109: {
                return "Invalid JSON additional data.";
            }
            case 110: {
                return "Database error.";
            }
            // 002 --> SUBMIT SCORE
            case 201: {
                return "Empty installationcode parameter.";
            }
            case 202: {
                return "Empty gamecode parameter.";
            }
            case 203: {
                return "Error in gamecode format. Game code must be integer.";
            }
            case 204: {
                return "Empty language parameter.";
            }
            case 205: {
                return "Empty totalgames parameter.";
            }
            case 206: {
                return "Empty name parameter.";
            }
            case 207: {
                return "Error in avatar format. Avatar must be integer.";
            }
            case 208: {
                return "Empty bestscoretable1 parameter.";
            }
            case 209: {
                return "Database error. Installation code does not exist.";
            }
            case 210: {
                return "Database error.";
            }
            // 003 --> REQUEST RANKING DATA
            case 301: {
                return "Empty installationcode parameter.";
            }
            case 302: {
                return "Empty gamecode parameter.";
            }
            case 303: {
                return "Error in gamecode format. Game code must be integer.";
            }
            case 304: {
                return "Empty results parameter";
            }
            case 305: {
                return "Error in gettable1 format. Its value must be 'yes' or 'no'.";
            }
            case 306: {
                return "Error in gettable2 format. Its value must be 'yes' or 'no'.";
            }
            case 307: {
                return "Error in gettable3 format. Its value must be 'yes' or 'no'.";
            }
            case 308: {
                return "Error in getcurrentposition format. Its value must be 'yes' or 'no'.";
            }
            case 309: {
                return "Database error. Installation code does not exist.";
            }
            case 310: {
                return "Error in gettable4 format. Its value must be 'yes' or 'no'.";
            }
            case 311: {
                return "Error in gettable5 format. Its value must be 'yes' or 'no'.";
            }
            // 400 and 500 are SUBMIT_SCORE_DETAILS and REQUEST_RANKING_DETAILS paired with error
            // code 0.
            case 400: {
                return "Submitting configuration information not found. Did you forget to prepare the submitting score process?";
            }
            case 500: {
                return "Requesting configuration information not found. Did you forget to prepare the requesting ranking process?";
            }
            // Reached by -1 and by any combination missing from the table, for example 107 or 401.
            default: {
                return "Unknown error";
            }
        }
    }
}
