/*
 * Screen-space rain drawn from a fixed pool of particles. While emit is set, particles respawn
 * above a 240x320 area, fall diagonally, wrap horizontally and die past the bottom. update moves
 * them, shifted by the caller's dx, and draw paints each live one as a white slanted line.
 */
package com.renrolia.finalkombat2.resources;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class RainParticleSystem {

    private RainParticle[] particles;
    public boolean emit;

    public RainParticleSystem(int max_particles) {
        particles = new RainParticle[max_particles];
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new RainParticle();
        }
    }

    public void update(long dt, int dx) {
        for (int i = 0; i < particles.length; i++) {
            // A dead particle is revived only while emit is true, so clearing emit lets the rain
            // run out as drops leave the screen.
            if (emit && !particles[i].isAlive) {
                particles[i].reset();
            }
            if (particles[i].isAlive) {
                particles[i].update(dt,dx);
            }
        }
    }

    public void draw(Graphics g) {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i].isAlive) {
                particles[i].draw(g);
            }
        }
    }
    //Clase particula
    public static class RainParticle {

        private static final int MAX_DY = 10;
        private static final int MIN_DY = 2;
        private static final int MAX_LENGHT = 8;
        private static final int MIN_LENGHT = 4;
        private static Random rand;
        int x;
        int y;
        int dx;
        int dy;
        int lenght;
        boolean isAlive;

        public RainParticle() {
            if (rand == null) {
                rand = new Random(System.currentTimeMillis());
            }
        }

        public void reset() {
            isAlive = true;
            // Starts at x 0..239 and up to 319 px above the top, so drops enter at staggered
            // times. Length is 4..7.
            x = (Math.abs(rand.nextInt()) % 240);
            y = -(Math.abs(rand.nextInt()) % 320);
            lenght = (Math.abs(rand.nextInt()) % (MAX_LENGHT - MIN_LENGHT)) + MIN_LENGHT;
            // Each drop falls 10 px and moves 8 px left per update.
            dy = Math.abs(8) + MIN_DY;
            dx = -8;
        }

        private void update(long dt, int edx) {
            y += dy;
            // Subtracting the caller's dx shifts the rain against scrolling, and wrapping by 240
            // keeps it on screen.
            x += dx - edx;
            if(x < 0){
                x += 240;
            }
            if(x > 240){
                x -= 240;
            }
            if (y > 320) {
                isAlive = false;
            }
        }

        public void draw(Graphics g) {
            g.setColor(0x0FFFFFF);
            g.drawLine(x, y, x - lenght, y + lenght);
        }
    }
}
