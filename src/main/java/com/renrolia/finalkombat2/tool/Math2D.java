package com.renrolia.finalkombat2.tool;

/**
 * Trigonometría entera en grados. sin y cos devuelven el valor escalado por 1024.
 */
public class Math2D {

   /** Ángulo (grados, 0..359) de la dirección del punto 1 al punto 2, con el eje y hacia arriba. */
   public static int getAngle360(int x1, int y1, int x2, int y2) {
      int dx = x2 - x1;
      int dy = y1 - y2;
      if (dx == 0 && dy == 0) {
         return 0;
      }
      int ax = Math.abs(dx);
      int ay = Math.abs(dy);
      // atan del octante (0..45 grados) por aproximación polinómica
      double z = (ax > ay) ? (double) ay / ax : (double) ax / ay;
      double a = 45.0 * z - z * (z - 1.0) * (14.02 + 3.80 * z);
      if (ay > ax) {
         a = 90.0 - a;
      }
      if (dx < 0) {
         a = 180.0 - a;
      }
      if (dy < 0) {
         a = 360.0 - a;
      }
      return ((int) (a + 0.5)) % 360;
   }

   public static int sin(int _angle) {
      return (int) Math.floor(Math.sin(Math.toRadians(normalize(_angle))) * 1024 + 0.5);
   }

   public static int cos(int _angle) {
      return (int) Math.floor(Math.cos(Math.toRadians(normalize(_angle))) * 1024 + 0.5);
   }

   public static int pow2(int _value) {
      return _value * _value;
   }

   /** Raíz cuadrada entera. */
   public static int sqrt(int _value) {
      if (_value <= 0) {
         return 0;
      }
      return (int) Math.sqrt(_value);
   }

   private static int normalize(int _angle) {
      _angle %= 360;
      return _angle < 0 ? _angle + 360 : _angle;
   }
}
