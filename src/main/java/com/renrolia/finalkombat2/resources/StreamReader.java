/*
 * Reads a fixed number of lines from a UTF-8 class-path resource into a String array. read calls
 * readLine once per slot, then closes both streams. Slots past the end of the file, empty lines
 * and lines whose read failed are all left null.
 */
package com.renrolia.finalkombat2.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class StreamReader {

    /**
     * Per instance, so each StreamReader reads its own archive and line count.
     */
    private String m_sArchiveName;
    /**
     * Number of lines read, and the length of the array read returns.
     */
    private int m_iTextSize;

    public StreamReader(String archiveName, int textSize) {
        m_sArchiveName = archiveName;
        m_iTextSize = textSize;
    }

    public String[] read() {
        String[] text = new String[m_iTextSize];

        try {
            InputStream is = getClass().getResourceAsStream(m_sArchiveName);
            Reader r = new InputStreamReader(is, "UTF-8");
            for(int i = 0; i < m_iTextSize; i++){
                try {
                    text[i] = readLine(r);
                } catch (IOException ex) {
                }
            }
            try {
                is.close();
                r.close();
            } catch (IOException ex) {
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return text;
    }

    private static String readLine(Reader r) throws IOException {
        String res = null;
        StringBuffer linea = new StringBuffer();
        int c = 0;
        try {
            while (true) {
                // Ends a line on '\n' or end of stream and drops every '\r', so LF and CRLF files
                // give the same text.
                c = r.read();
                if (c == '\n' || // linea valida
                        c == -1) {   // final del stram
                    break;
                }
                if (c != '\r') {
                    linea.append((char) c);
                }
            }
            // An empty line comes back as null, the same as end of stream.
            if (linea.length() == 0) {
                res = null;
            } else {
                res = linea.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        linea = null;
        return res;
    }
}
