package com.renrolia.finalkombat2;

/**
 * Valores globales de configuración del juego.
 */
public class Define {

   /** Idioma actual: 0 inglés, 1 español, 2 brasileño, 3 bengalí, 4 ruso, 5 árabe. */
   public static byte iLanguage = 0;

   /** Filas extra de la hoja de tiles: 1 en el mundo 2 (tiles2.png tiene 7 filas), 0 en el resto. */
   public static int LINEINCREMENT = 0;
}
