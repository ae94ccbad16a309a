/*
 * Maps text ids and language ids to lines of per-language resource files. getlanguage records the
 * choice in Define.iLanguage and reads TOTAL_LINES + 1 lines of the matching file through
 * StreamReader. It returns them so that a TXT_ constant indexes its string. Before returning, it
 * checks for "@" at index TOTAL_LINES and shifts the lines by one when it is absent.
 */
package com.renrolia.finalkombat2.resources;

import com.renrolia.finalkombat2.Define;

public class RscManager {

    public static final int TXT_BLANK = 0;
    public static final int TXT_LANG = 1;
    public static final int TXT_LOADING = 2;
    public static final int TXT_PLAY = 3;
    public static final int TXT_HOW_TO_PLAY = 4;
    public static final int TXT_OPTIONS = 5;
    public static final int TXT_SOUND = 6;
    public static final int TXT_LANGUAGE = 7;
    public static final int TXT_ABOUT = 8;
    public static final int TXT_SOUND_ON = 9;
    public static final int TXT_SOUND_OFF = 10;
    public static final int TXT_SOUND_LOW = 11;
    public static final int TXT_SOUND_MEDIUM = 12;
    public static final int TXT_SOUND_HIGH = 13;
    public static final int TXT_EXIT = 14;
    public static final int TXT_EXIT_MSG = 15;
    public static final int TXT_NO = 16;
    public static final int TXT_YES = 17;
    public static final int TXT_ASKSOUND = 18;
    public static final int TXT_ENGLISH = 19;
    public static final int TXT_SPANISH = 20;
    public static final int TXT_BRASILEIRO = 21;
    public static final int TXT_BENGALI = 22;
    public static final int TXT_RUSSIAN = 23;
    public static final int TXT_ARABIC = 24;
    public static final int TXT_HOWTOPLAY_TEXT = 25;
    public static final int TXT_HOWTOPLAY_TOUCH_TEXT = 26;
    public static final int TXT_SKIP = 27;
    public static final int TXT_DEVICE_REQUEST_INFO = 28;
    public static final int TXT_DEVICE_REQUEST_UNLOCKED = 29;
    public static final int TXT_CONTINUE = 30;
    public static final int TXT_NEW_GAME = 31;
    public static final int TXT_DELETE_DATA = 32;
    public static final int TXT_WIN = 33;
    public static final int TXT_LOOSE = 34;
    public static final int TXT_BOMBS = 35;
    public static final int TXT_CONGRATULATIONS = 36;
    public static final int TXT_ENDING = 37;
    public static final int TXT_DEVICE_REQUEST_FAIL = 38;
    public static final int TXT_PAUSE = 39;
    public static final int TXT_EXIT_GAME = 40;
    public static final int TXT_ERROR_CONECTION = 41;
    public static final int TXT_CHECK = 42;
    /**
     * Equals the highest TXT_ index, and arrays are sized TOTAL_LINES + 1 so indexes 0 to 42 fit.
     */
    public static final int TOTAL_LINES = 42;
    //Lenguajes (para mostrar opciones en la página)
    public static final int ENGLISH = 0;
    public static final int SPANISH = 1;
    public static final int BRAZILIAN = 2;
    public static final int BENGALE = 3;
    public static final int RUSSIAN = 4;
    public static final int ARABIC = 5;
    //Metodo para seleccionar carga el archivo de texto elegido.

    public static String[] getlanguage(int _iLanguage) {
        // Stored before loading, so the choice is recorded even if the file can't be read.
        Define.iLanguage = (byte) _iLanguage;
        String[] language = new String[TOTAL_LINES+1];
        String lan = "";
        switch (_iLanguage) {
            case RscManager.ENGLISH:
                lan = "/english.txt";
                break;
            case RscManager.SPANISH:
                lan = "/spanish.txt";
                break;
            case RscManager.BRAZILIAN:
                lan = "/brazilian.txt";
                break;
            case RscManager.BENGALE:
                lan = "/bengale.txt";
                break;
            case RscManager.RUSSIAN:
                lan = "/russian.txt";
                break;
            case RscManager.ARABIC:
                lan = "/arabic.txt";
                break;
            default:
                break;
        }
        // Any exception while reading is printed and the method goes on with the blank 43-slot
        // array. Since its last slot isn't "@", it then takes the shift path below.
        try {
            StreamReader reader = new StreamReader(lan, TOTAL_LINES+1);
            language = reader.read();
            for (int i = 0; i < language.length; i++) {
            }
        } catch (Exception e){
            System.out.println("No se han podido cargar los textos");
            e.printStackTrace();
        }
        // without the "@" marker on the last line, the first line is dropped
        if( !"@".equals(language[TOTAL_LINES]) ) {
            // Copies slots 1..42 into 0..41 of a 44-slot array. For example, the line read into
            // slot 4 ends up at index 3, TXT_PLAY, and the last two slots stay null.
            String[] languageFix = new String[TOTAL_LINES+2];
            for (int i = 1; i < language.length; i++) {
                languageFix[i-1] = language[i];
            }
            language = null;
            return languageFix;
        }
        return language;
    }
}
