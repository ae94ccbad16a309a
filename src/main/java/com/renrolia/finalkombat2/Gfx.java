/*
 * Loads and releases the game's images, and builds each level from its packed map files; it also
 * offers small image and math helpers. loadGFX picks the art for the level's world and then calls
 * loadMapBin. That method decodes three run-length-packed map layers, counts the elements in the
 * enemy layer, and creates the enemies, traps and obstacles into Game's arrays. loadGFX then
 * creates the player sprite and has loadTiles slice the tile sheet. Nearly all state lives in
 * public static fields that other code reads directly. DeleteGameData nulls those fields and frees
 * each element's animation data, so the next loadGFX starts again from scratch.
 */
package com.renrolia.finalkombat2;

import WelderTools.WeeldSprite;

import com.renrolia.boss.Bazuka;
import com.renrolia.boss.LittleBad;
import com.renrolia.boss.MadTank;
import com.renrolia.boss.Spider;
import com.renrolia.finalkombat2.enemigos.Basico;
import com.renrolia.finalkombat2.enemigos.Basico2;
import com.renrolia.finalkombat2.enemigos.Bomba;
import com.renrolia.finalkombat2.enemigos.Obstaculo;
import com.renrolia.finalkombat2.resources.SavedData;
import com.renrolia.finalkombat2.tool.Math2D;
import com.renrolia.finalkombat2.trampas.Laser;
import com.renrolia.finalkombat2.trampas.Mina;
import com.renrolia.finalkombat2.trampas.Patrulla;
import com.renrolia.finalkombat2.trampas.Sierra;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Gfx
{
    /**
     * Sets how many car types the obstacle code 51 cycles through. loadGFX resets it to 4 and
     * lowers it by one for each car image that fails to load. loadMapBin reads it while parsing,
     * so it must be set before the map is read.
     */
    public static int   iMaxDiferentsCars = 4;
	public static Image logoRenrolia;
	
	// Imagenes propias del juego
	private static Random rand;
	/**
	 * Holds the tiles cut from the level sheet by loadTiles, indexed as row*7+column. loadGFX
	 * sizes it as 7*(6+Define.LINEINCREMENT), which gives 42 tiles in most worlds and 49 when
	 * LINEINCREMENT is 1.
	 */
	public static Image   tile[];
	public static Image   bufferTiles;
	public static Image   tileImage;
	public static Image   fondoFijo;
    public static Image   cochePolicia,coche1,coche2,coche3;
	public static Image   fondoScroll;
	public static Image   cabezaTrenIzquierda;
	public static Image   cabezaTrenDerecha;
	/**
	 * Horizontally mirrored copy of fondoFijo with the background colours keyed out. It is null if
	 * makeAlplha fails.
	 */
	public static Image   fondoFijoMirror;
	public static Image   padBall;
	
	public static Image   green_box_left;
	public static Image   green_box_center;
	public static Image   green_box_right;
	
	public static Image   red_box_left;
	public static Image   red_box_center;
	public static Image   red_box_right;
	
	public static Image   exit;
		
	public static Image   shadow;
	public static Image   light1;
	public static Image   light2;
	// Imágenes para los enemigos comunes
	public static Image iImagenesEnemigos[];
	/**
	 * Nothing here loads from these paths; only the array length is used, to size
	 * iImagenesEnemigos.
	 */
	public static final String sImagenes[] = {
		"/jax.png",
		"/ePatrulla.png",
		"/eBasico.png",
		"/bomba.png",
        "/eBasico2.png",
		"/littleBad.png",
		"/container.png",
		"/hal.png",
        "/spider.png",
        "/tank.png",
		"/bazooka.png",
		"/fx_01.png",
		"/fx_02.png",
		"/fx_03.png",
		"/fx_04.png",
		"/fx_05.png",
		"/fx_06.png"
	};

    /**
     * Number of animated sprites in the level: one for the player plus every map element that
     * takes an id from miMotionWelder. loadMapBin sets it and loadGFX passes it to the player's
     * WeeldSprite, so the map must be parsed before the player is built.
     */
    public static int totalWeeldSprite = 1;

    // ------ protas ----------------
    // --    tíos guapos          --
    // ------------------------------
    public static final int PlayerID  = 0;
	/**
	 * loadGFX creates this only while it is null. DeleteGameData unloads it and sets it back to
	 * null, which is what makes the next level build a fresh one.
	 */
	public static WeeldSprite player;

    // ------ JAX ------------------------------------------------------ Personaje 1
    // -- Imagen
    public static final String imagenJax = "/jax.png";
    // -- Efectos de lucha
	public static final String fx01 = "/fx_01.png";
	public static final String fx02 = "/fx_02.png";
	public static final String fx03 = "/fx_03.png";
	public static final String fx04 = "/fx_04.png";
	public static final String fx05 = "/fx_05.png";
	public static final String fx06 = "/fx_06.png";
    // -- Animaciones
	public static final String  anuJax="/jax.anu";

    // ------ HAL ------------------------------------------------------ Personaje 2
    // -- Imagen
    public static final String imagenHal= "/hal.png";
    // -- Animaciones
    public static final String anuHal = "/hal.anu";

	public static final int playerID = 0;

	// Imagenes propias de las trampas del juego
	public static Image   iSierra;
	/**
	 * The frame width is half the image width, so the saw image holds two frames side by side.
	 */
	public static Sprite  sierra;
	/**
	 * Orientation codes passed to Sierra. The map bytes 54, 55, 56 and 67 select HORIZONTAL,
	 * VERTICAL_RIGHT, VERTICAL_LEFT and HORIZONTAL_UP in that order.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL_LEFT = 1;
	public static final int VERTICAL_RIGHT = 2;
	public static final int HORIZONTAL_UP = 3;
	// Balas del policia
	public static Image   bulletSmall;
	public static Image   bulletBig;
	// LASER
	public static Image   iLaser;
	/**
	 * The four laser sprites share the iLaser image, each with two half-width frames. They differ
	 * only in the transform loadGFX gives them.
	 */
	public static Sprite  laser_top;
	public static Sprite  laser_bottom;
	public static Sprite  laser_left;
	public static Sprite  laser_right;
	// MINA
	public static Image   iMina;
	public static Sprite  mina;
	// EXPLOSION
	public static Image   iExplosion;
	/**
	 * Cut into seven frames across the width of explosion.png.
	 */
	public static Sprite  explosion;
	public static Image   missile;
	//BANDAS DE INFORMACIÓN GAME
	public static Image   hudCountBombs;
	public static Image   hudLife;
    public static Image   hudMagic;
	// BotonBomb
	public static Image   iBotonBomb;
	public static Sprite  sBotonBomb;
	
	// Imagenes para el TouchPad
	public static Image touchFist;
	public static Image touchJump;
	public static Image touchDirection;
    public static Image touchMagic;

    public static Image btn_pause,btn_magic;
	
	/**
	 * Angle accumulators shared by every caller. sinMovement and sinMovementY both advance the
	 * same anguloSin, so calling both in one frame moves the phase twice.
	 */
	private static int anguloSin;
	private static int anguloCos;
	// Buffers y matrices de Mapa
	// Esta matriz del mapa define los tipos de TILE del terreno
    public static byte  tileMapMatrix[];
    public static byte  tileMapMatrixAtrezzo[];
	/**
	 * Scratch buffers used only inside loadMapBin and set to null when it finishes.
	 */
	private static byte bufferTileMapMatrix[];
    private static byte bufferTileMatrixCompress[];
    private static byte bufferTileMapMatrix2[];
    private static byte bufferTileMapMatrix3[];

    /**
     * States below 50 hand over to the menu's loader. Otherwise the method loads the art for
     * SP.LEVEL's world, the shared game images and sprites, and the touch controls. It then parses
     * the map, which fills Game's element arrays and totalWeeldSprite, builds the player if there
     * is none, and finally cuts the tiles. The order matters: iMaxDiferentsCars must be set before
     * loadMapBin reads it, and loadMapBin must run before the player sprite is created.
     */
    public static void loadGFX()
	{	
        if (SP.iState<50)
            SP.vMenu.loadMenuGFX(SP.iState);
        else
        {
		// Any exception that escapes the inner tries lands in the outer catch and is only logged.
		// Every step after the failing one is then skipped, including map parsing, player creation
		// and loadTiles.
		try
		{
			try
			{
				// Has its own try, so a missing exit image only logs and loading continues.
				exit = Image.createImage("/exit.png");
			}catch (Exception e) { System.out.println("Error cargando META"); }
			// Levels come in groups of four per world: 0–3, 4–7, 8–11 and 12–15. Each group sets
			// sWorld, Define.LINEINCREMENT, the tile sheet and the fixed background. LINEINCREMENT
			// has to be set here because the size of tile and the number of rows in loadTiles both
			// depend on it.
			switch(SP.LEVEL)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    sWorld="1";
                    Define.LINEINCREMENT = 0;
                    try
                    {
                        tileImage = Image.createImage("/tiles1.png");
                        fondoFijo = Image.createImage("/fondo1.png");
                    }catch (Exception e) {}
                    // The mirror is built only when the background loaded. The TRANS_MIRROR copy
                    // is flipped left to right, and makeAlplha then turns its keyed colours
                    // transparent.
                    if (fondoFijo!=null)
                    {
                        fondoFijoMirror = Image.createImage(fondoFijo,0,0,fondoFijo.getWidth(),fondoFijo.getHeight(),Sprite.TRANS_MIRROR);
									fondoFijoMirror = makeAlplha(fondoFijoMirror);
                    }
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    Define.LINEINCREMENT = 1;
                    sWorld="2";
                    try
                    {
                        tileImage = Image.createImage("/tiles2.png");
                    }catch (Exception e) {}
                    try
                    {
                        fondoFijo = Image.createImage("/fondo2.png");
                    }catch (Exception e) {}
                    if (fondoFijo!=null)
                    {
                        fondoFijoMirror = Image.createImage(fondoFijo,0,0,fondoFijo.getWidth(),fondoFijo.getHeight(),Sprite.TRANS_MIRROR);
									fondoFijoMirror = makeAlplha(fondoFijoMirror);
                    }
                    // The train head is loaded only in world 2, and its right-facing copy is made
                    // by mirroring. It has no try of its own, so a missing file jumps to the outer
                    // catch and ends loadGFX.
                    cabezaTrenIzquierda = Image.createImage("/cabeza_tren.png");
									cabezaTrenDerecha= Image.createImage(cabezaTrenIzquierda,0,0,cabezaTrenIzquierda.getWidth(),cabezaTrenIzquierda.getHeight(),Sprite.TRANS_MIRROR);
									cabezaTrenDerecha= makeAlplha(cabezaTrenDerecha);
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    Define.LINEINCREMENT = 0;
                    sWorld="3";
                    try
                    {
                        tileImage = Image.createImage("/tiles3.png");
                    }catch (Exception e) {}
                    try
                    {
                        fondoFijo = Image.createImage("/fondo3.png");
                    }catch (Exception e) {}
                    if (fondoFijo!=null)
                    {
                        fondoFijoMirror = Image.createImage(fondoFijo,0,0,fondoFijo.getWidth(),fondoFijo.getHeight(),Sprite.TRANS_MIRROR);
									fondoFijoMirror= makeAlplha(fondoFijoMirror);
                    }
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                    Define.LINEINCREMENT = 0;
                    // Level 15 is the one whose boss byte creates Bazuka in loadMapBin, and only
                    // that level loads the missile image.
                    if(SP.LEVEL==15)
                        missile = Image.createImage("/missile.png");
                    sWorld ="4";
                    try{
                        tileImage = Image.createImage("/tiles4.png");
                    }catch (Exception e) {}
                    try
                    {
                        fondoFijo = Image.createImage("/fondo4.png");
                    }catch (Exception e) {}
                    if (fondoFijo!=null)
                    {
                        fondoFijoMirror = Image.createImage(fondoFijo,0,0,fondoFijo.getWidth(),fondoFijo.getHeight(),Sprite.TRANS_MIRROR);
									fondoFijoMirror= makeAlplha(fondoFijoMirror);
                    }
                    break;
            }

			// Non-touch devices get the pause and power soft-key images. Touch devices load only
			// the touch pause button here.
			if (!SP.TouchDevice)
			{
                btn_pause = Image.createImage ("/sk_pause.png");
                btn_magic = Image.createImage ("/sk_power.png");
			}
			else // Habrá touch
			{
                btn_pause = Image.createImage ("/pausetouch.png");
			}

			// Matches the loop in loadTiles: 7 columns times (6+LINEINCREMENT) rows, for example
			// 7×7=49 cells when LINEINCREMENT is 1.
			tile = new Image[7*(6+Define.LINEINCREMENT)];

            shadow         = Image.createImage("/shadow.png");
            light1         = Image.createImage("/light1.png");
            light2         = Image.createImage("/light2.png");
            
            // cada coche que falte reduce la variedad de obstáculos
            iMaxDiferentsCars = 4;
            // Each optional car image has its own try, so a missing one only lowers
            // iMaxDiferentsCars by one.
            try
            {
                cochePolicia= Image.createImage("/cochepol.png");
            }catch (Exception e) {iMaxDiferentsCars--;}

            try
            {
                coche3       = Image.createImage("/coche3.png");
            }catch (Exception e) {iMaxDiferentsCars--;}
            try
            {
                coche2       = Image.createImage("/coche2.png");
            }catch (Exception e) {iMaxDiferentsCars--;}
            // coche1 has no try of its own, so if it fails the outer catch ends loadGFX before the
            // map is read.
            coche1       = Image.createImage("/coche1.png");            

			iSierra        = Image.createImage("/sierra.png");
			bulletSmall    = Image.createImage("/bullet2.png");
			bulletBig      = Image.createImage("/bullet.png");
			// A MIDP Sprite needs the image width to be a whole multiple of the frame width. The
			// saw, laser, mine and bomb-button images must therefore be two equal frames wide, and
			// the explosion seven.
			sierra    = new Sprite(iSierra, iSierra.getWidth()>>1, iSierra.getHeight());
			iLaser         = Image.createImage("/laser_trap.png");
			laser_top      = new Sprite(iLaser, iLaser.getWidth()>>1, iLaser.getHeight());
			laser_bottom   = new Sprite(iLaser, iLaser.getWidth()>>1, iLaser.getHeight());
			// One image serves all four sides of the laser. The bottom sprite uses
			// TRANS_MIRROR_ROT180, the right TRANS_ROT90 and the left TRANS_MIRROR_ROT270; the top
			// one is left untransformed.
			laser_bottom.setTransform(Sprite.TRANS_MIRROR_ROT180);
			laser_right    = new Sprite(iLaser, iLaser.getWidth()>>1, iLaser.getHeight());
			laser_right.setTransform(Sprite.TRANS_ROT90);
			laser_left     = new Sprite(iLaser, iLaser.getWidth()>>1, iLaser.getHeight());
			laser_left.setTransform(Sprite.TRANS_MIRROR_ROT270);

			iMina          = Image.createImage("/mina.png");
			mina     = new Sprite(iMina, iMina.getWidth()>>1, iMina.getHeight());

			iExplosion     = Image.createImage("/explosion.png");
			explosion      = new Sprite(iExplosion, (iExplosion.getWidth()/7), iExplosion.getHeight());
			
			hudCountBombs  = Image.createImage("/bombscounter.png");

			hudLife        = Image.createImage("/marcohud.png");
			hudMagic       = Image.createImage("/marcohud2.png");
			
			// boton bombas
			iBotonBomb = Image.createImage("/botonbomb.png");
			sBotonBomb =  new Sprite(iBotonBomb, iBotonBomb.getWidth()>>1, iBotonBomb.getHeight());
			
			green_box_left = Image.createImage("/corner_green.png");
			// The right end of the box is the left corner mirrored, then keyed through makeAlplha
			// like the other mirrored images.
			green_box_right= Image.createImage(green_box_left,0,0,green_box_left.getWidth(),green_box_left.getHeight(),Sprite.TRANS_MIRROR);
			green_box_right= makeAlplha(green_box_right);
			green_box_center = Image.createImage("/green.png");
			
			red_box_left = Image.createImage("/corner_red.png");
			red_box_right= Image.createImage(red_box_left,0,0,red_box_left.getWidth(),red_box_left.getHeight(),Sprite.TRANS_MIRROR);
			red_box_right= makeAlplha(red_box_right);
			red_box_center = Image.createImage("/red.png");

			// liberamos las imágenes fuente de los sprites
			iSierra = null;
			iLaser  = null;
			iMina   = null;
			iExplosion = null;
			
			// If any touch image fails, touch mode is switched off from then on. Images loaded
			// before the failing one stay assigned.
			if (SP.TouchDevice)
            {
                try
                {
                    touchFist = Image.createImage("/fist.png");
					touchJump = Image.createImage("/jump.png");
					touchDirection = Image.createImage("/direction.png");
                    touchMagic = Image.createImage("/magic.png");
					padBall = Image.createImage("/padball.png");	
				}catch (Exception e)
                    {
                        System.out.println("No hay touchpad cargado, touchDevice se pondra a false");
                        SP.TouchDevice = false;
                    }
            }
            
			// Gets one empty slot per path in sImagenes; nothing in this method fills it.
			iImagenesEnemigos = new Image[sImagenes.length];

			// ahora cargamos el mapa y creamos sus elementos
			loadMapBin();

			// Only when no player survives from earlier. It runs after loadMapBin so that
			// totalWeeldSprite already counts the level's animated elements. Only the selections 0
			// and 1 are handled.
			if(player==null)
            {
                switch(Game.character_selected)
                {
                    case 0: // JAX
                        player = new WeeldSprite(0, new String[] {Gfx.imagenJax, Gfx.fx01, Gfx.fx02}, Gfx.anuJax, 100, 100, totalWeeldSprite);
                        break;
                    case 1: // HAL
                        // If HAL fails to build, player stays null and the JAX fallback below
                        // runs. character_selected is then set to 0 so later code agrees with the
                        // sprite that actually loaded.
                        try
                        {
                            player = new WeeldSprite(0, new String[] {Gfx.imagenHal, Gfx.fx01, Gfx.fx02}, Gfx.anuHal, 100, 100, totalWeeldSprite);
                        }catch(Exception e) {}
                        // Si Hal no se pudo cargar, cargamos JAX
                        if (player==null)
                        {
                            player = new WeeldSprite(0, new String[] {Gfx.imagenJax, Gfx.fx01, Gfx.fx02}, Gfx.anuJax, 100, 100, totalWeeldSprite);
                            Game.character_selected=0;
                        }
                        break;
                }
                // Pool images are loaded only for a newly created player; a player kept from
                // before keeps the images it already has.
                player.loadPoolImage();
            }

			// Runs last because it uses tileImage and then sets it to null.
			loadTiles();

		}
		catch (Exception e) { System.out.println("Error leyendo GAME"); }
        }
	}

    /**
     * Frees the menu graphics, the sprite source images and the enemy image array. The game
     * images, sprites, player and Game arrays are left for DeleteGameData.
     */
    public static void deleteGFX()
	{
        SP.vMenu.deleteMenuGFX();
        iSierra        = null;
        iLaser         = null;
        iMina          = null;
        iExplosion     = null;
        iImagenesEnemigos = null;
		System.gc(); 
	}
	
	/**
	 * Nulls the HUD, tiles, backgrounds, cars and boxes. It then frees the player's pools and each
	 * enemy's and boss's animation data, and only after that drops Game's arrays. The arrays are
	 * still needed to reach their elements, so they are cleared last. Nulling player here is what
	 * lets the next loadGFX rebuild it.
	 */
	public static void DeleteGameData()
	{
		hudCountBombs 	  = null;
		hudLife 	  	  = null;
        hudMagic          = null;
		laser_top		  = null;
        btn_pause          = null;
        btn_magic          = null;
		laser_bottom	  = null;
		mina 	  		  = null;
		explosion	  	  = null;
        touchFist         = null;
        touchJump         = null;
        touchDirection    = null;
        touchMagic        = null;
		tile 	          = null;
		bufferTiles		  = null;
		tileImage         = null;
		fondoFijo		  = null;
        cochePolicia      = null;
        coche1            = null;
        coche2            = null;
        coche3            = null;
		cabezaTrenDerecha = null;
		cabezaTrenIzquierda = null;
		fondoScroll	      	= null;
		missile	   			= null;
		red_box_center		= null;
		red_box_left  		= null;
		red_box_right	  	= null;
		green_box_center	= null;
		green_box_left    	= null;
		green_box_right   	= null;
		shadow     	    	= null;
		light1	   	    	= null; 
		light2					= null; 
		iImagenesEnemigos = null;
				
		// eliminamos basura
		{
			// The try also covers a null player. If unloadPoolImage throws, player is not set to
			// null and the next loadGFX keeps the old one.
			try
            {
                player.unloadPoolImage();
                player.unloadSpriteData();
                player=null;
            }catch(Exception e) {}
            // Each kind of element is checked for null, so levels that never created that array
            // skip it.
            if (Game.eBasico!=null)
            for(int i=0;i<Game.eBasico.length;i++)
                Game.eBasico[i].DeleteMotionWeelderData();

            if (Game.eBasico2!=null)
            for(int i=0;i<Game.eBasico2.length;i++)
                Game.eBasico2[i].DeleteMotionWeelderData();

            if (Game.ePatrulla!=null)
            for(int i=0;i<Game.ePatrulla.length;i++)
                Game.ePatrulla[i].DeleteMotionWeelderData();

            if (Game.eBomba!=null)
            for(int i=0;i<Game.eBomba.length;i++)
                Game.eBomba[i].DeleteMotionWeelderData();

            if (Game.containers!=null)
            for(int i=0;i<Game.containers.length;i++)
				Game.containers[i].DeleteMotionWeelderData();
            
            if (Game.littleBad!=null)
                Game.littleBad.DeleteMotionWeelderData();
            
			if (Game.spider!=null)
                Game.spider.DeleteMotionWeelderData();
            
			if (Game.madTank!=null)
				Game.madTank.DeleteMotionWeelderData();
            
			if (Game.bazuka!=null)
                Game.bazuka.DeleteMotionWeelderData();
        }
        // elements of game data too
		Game.eBasico        = null;
        Game.eBasico2       = null;
		Game.eBomba         = null;
		Game.eLaser         = null;
		Game.eMina          = null; // general
		Game.eObstaculo     = null; // general
		Game.ePatrulla      = null;
		Game.eSierra        = null; // general
		Game.containers     = null;
		Game.littleBad      = null; // Boss 1
		Game.spider    		= null; // Boss 2
        Game.madTank        = null;// Boss 3
        Game.bazuka         = null;// Boss 4
    }

	/**
	 * The generator is created on first use and then reused. For a positive numero the result is
	 * the absolute value of the next int, taken modulo numero; for example 17 % 5 gives 2. A
	 * numero of zero throws ArithmeticException.
	 */
	public static int random(int numero)
    {
		if (rand == null)
		{
			rand = new Random();
		}
            
		int resultadoRandom = Math.abs(rand.nextInt()) % numero;
        return resultadoRandom;
    }

	/**
	 * Advances the shared anguloSin by _strong and sets it to 0 once it passes 360, so a step of
	 * 50 from 340 reaches 390 and restarts at 0. The cast applies to the sine value before the
	 * multiplication by _deltaY. The right shift by 10 then divides by 1024, rounding toward
	 * negative infinity.
	 */
	public static int sinMovement(int _strong,  int _deltaY){
		int resultado = 0;
		anguloSin += _strong;

		if (anguloSin > 360) // fuera de los límites calculados
			anguloSin = 0;
		resultado =  (int) Math2D.sin(anguloSin) * _deltaY;
		resultado >>=10;
		return resultado;
	}

	/**
	 * The same computation as sinMovement, but the offset is added to _y. It advances the same
	 * anguloSin as sinMovement.
	 */
	public static int sinMovementY(int _y, int _strong,  int _deltaY){
		int resultado = 0;
		anguloSin += _strong;

		if (anguloSin > 360) // fuera de los límites calculados
			anguloSin = 0;
		resultado =  (int) Math2D.sin(anguloSin) * _deltaY;
		resultado >>=10;
		return _y + resultado;
	}

	/**
	 * The step is scaled by elapsed time in long arithmetic, then narrowed back to int by the
	 * compound assignment. For example, _strong 5 and _dt 40 give 5*(40/10)/10 = 2 degrees, and
	 * any _dt below 10 gives no step. The amplitude is half of _deltaX, and here the cast applies
	 * to the whole product before the shift by 10.
	 */
	public static int cosMovement(int _strong, int _deltaX, long _dt){
		int resultado = 0;
		anguloCos +=  ((_strong *  (_dt/10))/10);

		if (anguloCos > 360) // fuera de los límites calculados
			anguloCos = 0;
		resultado =  (int) (Math2D.cos(anguloCos) * (_deltaX >> 1));
		resultado >>=10;
		return resultado;
	}

	/**
	 * A percent below 0 or above 100 returns an endpoint unchanged. Otherwise the result is a
	 * weighted average in integer math. For example, lerp(0,100,25): start becomes 1, then
	 * (1*75+100*25)/100 = 25. lerp(100,0,25) gives (100*75)/100 = 75.
	 */
	public static int lerp(int start, int end, int percent)
    {
		if (percent < 0)
            return start;
		if (percent > 100)
            return end;
		if (start<end)
            start++;
	
		return ((start * (100 - percent)) + (end * percent)) / 100;
	}

	/**
	 * Each of the red, green and blue bytes is mixed with lerp, and the alpha bytes of both inputs
	 * are dropped, so the result's top byte is 0. Example: 0xFF0000 to 0x0000FF at 50 gives red
	 * (255*50)/100 = 127 and blue (1*50+255*50)/100 = 128, which is 0x7F0080.
	 */
	public static int lerpRGB(int colorA, int colorB, int percent)
    {
		if (percent < 0)
            return colorA;
		if (percent > 100)
            return colorB;
		
		final int R = (colorA & 0x00FF0000) >>> 16;
		final int G = (colorA & 0x0000FF00) >>> 8;
		final int B = (colorA & 0x000000FF);
		final int r = (colorB & 0x00FF0000) >>> 16;
		final int g = (colorB & 0x0000FF00) >>> 8;
		final int b = (colorB & 0x000000FF);
		
		return (lerp(R, r, percent) << 16) | (lerp(G, g, percent) << 8) | lerp(B, b, percent);
	}

    /**
     * Fills _iSteps horizontal bands, each stepSize = _iHeight/_iSteps pixels tall, stepping the
     * colour evenly from _iColor1. The last band is drawn at step _iSteps-1, so it stops one step
     * short of _iColor2. An _iSteps of zero throws ArithmeticException.
     */
    public static void drawGradientBG(Graphics _g, int _iColor1, int _iColor2, int _iX, int _iY, int _iWidth, int _iHeight, int _iSteps)
    {
        final int stepSize = _iHeight / _iSteps;
        final int _iColor1RGB[] = { _iColor1 >> 16 & 0x00ff, _iColor1 >> 8 & 0x00ff, _iColor1 & 0x00ff };
        final int _iColor2RGB[] = { _iColor2 >> 16 & 0x00ff, _iColor2 >> 8 & 0x00ff, _iColor2 & 0x00ff };
        // Per-step colour change in 16.16 fixed point. Shift binds looser than subtraction, so the
        // difference is shifted before dividing. For example, red from 0 to 255 in 4 steps gives
        // 16711680/4 = 4177920, and band 3 gets (3*4177920)>>16 = 191.
        final int colorCalc[] = { (_iColor2RGB[0] - _iColor1RGB[0] << 16) / _iSteps, (_iColor2RGB[1] - _iColor1RGB[1] << 16) / _iSteps, (_iColor2RGB[2] - _iColor1RGB[2] << 16) / _iSteps };

        for ( int i = 0; i < _iSteps; ++i )
        {
                    _g.setColor( (_iColor1RGB[0] + (i * colorCalc[0] >> 16) << 16) | (_iColor1RGB[1] + (i * colorCalc[1] >> 16) << 8) | (_iColor1RGB[2] + (i * colorCalc[2] >> 16)) );
                    // The last band is drawn 30 pixels taller, so it also covers the rows lost
                    // when _iHeight does not divide evenly. For example, a height of 100 in 3
                    // steps gives bands of 33 pixels.
                    if(i!=_iSteps-1)
                        _g.fillRect( _iX, _iY + i * stepSize, _iWidth, stepSize );
                    else
                        _g.fillRect( _iX, _iY + i * stepSize, _iWidth, stepSize + 30);
        }
    }

	/**
	 * Reads the level's tile, decoration and enemy layers. Each goes through readFully, is copied
	 * to an array of exact length and then run-length decoded. The enemy layer is scanned twice.
	 * The first pass counts each code to size Game's arrays and totalWeeldSprite. The second
	 * creates the elements at their cell positions and hands animation ids to the player-visible
	 * sprites in scan order.
	 */
	private static void loadMapBin() throws IOException
    {
        // Primero vamos a leer el mapa comprimido
        System.out.println("Empezamos a leer mapa");
        InputStream    mapFile      = null;
        InputStream    mapFileEnemies = null;
        InputStream    mapFileAtrezzo = null;
        // Each level maps to its own three resources: the plain file is the tile layer, the one
        // ending in 2 the decoration layer, and the one ending in 3 the enemy layer. A level
        // outside 0–15 leaves all three null.
        switch(SP.LEVEL)
        {
            case 0:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1a3.map");
                break;
            case 1:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1b3.map");
                break;
            case 2:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1c3.map");
                break;
            case 3:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa1d3.map");
                break;
            case 4:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2a3.map");
                break;
            case 5:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2b3.map");
                break;
            case 6:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2c3.map");
                break;
            case 7:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa2d3.map");
                break;
            case 8:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3a3.map");
                break;
            case 9:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3b3.map");
                break;
            case 10:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3c3.map");
                break;
            case 11:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa3d3.map");
                break;
            case 12:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4a3.map");
                break;
            case 13:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4b3.map");
                break;
            case 14:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4c3.map");
                break;
            case 15:
                mapFile      = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d.map");
                mapFileAtrezzo = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d2.map");
                mapFileEnemies = MidletPBSP.vMidletInstance.getClass().getResourceAsStream("/mapa4d3.map");
                break;
        }

        // Comprobando aperturas correctas de los streams
        if (mapFile!=null && mapFileEnemies!=null )
        {

            // Serialmente abrimos el primer stream de MapCompress con los Tiles
            bufferTileMapMatrix  = new byte[8000];
            // Each file is read into 8000 bytes, and the decoded output must
            // also fit in 8000 bytes. A write past that end is caught per byte and logged.
            bufferTileMatrixCompress = new byte[readFully(mapFile, bufferTileMapMatrix)];
            // Copies the bytes actually read into an array exactly that long, so the decoder's
            // loop bound is the real file length.
            for (int i = 0; i < bufferTileMatrixCompress.length; i++)
            {
                bufferTileMatrixCompress[i] = bufferTileMapMatrix[i];
            }
            System.out.println("Abierto con \u00e9xito el mapa comprimido de tiles. \u00daltimo tile: " + bufferTileMatrixCompress[bufferTileMatrixCompress.length-1]);

            int countBytes=0;
            int countCompress = 0;

            bufferTileMapMatrix2 = new byte[8000];

            // Run-length decoding: a byte of 0 or more is copied once, and a byte -n repeats the
            // previous packed byte n times. For example, the packed bytes 5, -3, 7 decode to 5, 5,
            // 5, 5, 7.
            for (int i0 = 0; i0 < bufferTileMatrixCompress.length ; i0++)
            {
                try
                {
                    if (bufferTileMatrixCompress[i0] >= 0)
                    {
                        bufferTileMapMatrix2[countBytes] = bufferTileMatrixCompress[i0]; // leemos su valor tal cual
                        countBytes++;
                    }
                    else
                    {
                        int i1=0;
                        // The value repeated is the packed byte at i0-1, so each run marker must
                        // follow a literal byte. A marker at index 0 reads index -1; the throw is
                        // caught per byte and logged.
                        for (int i2 = 0; i2 < -bufferTileMatrixCompress[i0]; i2++)
                        { // un byte negativo repite el valor anterior tantas veces como indique
                            bufferTileMapMatrix2[countBytes + i1] = bufferTileMatrixCompress[i0 - 1]; // guardamos el valor anterior en el array descomprimido
                            i1 += 1; // incrementar tras aplicar
                            countCompress++;
                        }

                        // The run length is added only after the whole run is written, so the next
                        // literal lands right after it.
                        countBytes += countCompress; // ahora incrementamos la longitud total del mapa tantas veces como se haya repetido
                        countCompress=0; // se resetea el contador de bytes de compresión a 0
                    }
                }
                catch(Exception e)
                {
                    System.out.println("ERROR con i1: "+i0);
                }
            }

            countBytes-=1;
            System.out.println("Bytes TOTALES: "+countBytes);

            // Ahora rellenamos la tabla del mapa definitivo "tileMapMatrix"
            tileMapMatrix = new byte[countBytes];

            // Only the decoded prefix is copied; the rest of the 8000-byte scratch buffer is
            // dropped.
            for (int i = 0; i < countBytes; i++)
            {
                tileMapMatrix[i] = bufferTileMapMatrix2[i];
            }

            // Mapa de atrezzo
            bufferTileMapMatrix = new byte[8000];
            try
            {
                // Failures here are swallowed, so a missing or empty decoration file does not stop
                // loading. In that case bufferTileMatrixCompress still holds the array from the
                // tile pass.
                bufferTileMatrixCompress = new byte[readFully(mapFileAtrezzo, bufferTileMapMatrix)];
            }
            catch(Exception e) { }
            try
            {
                for (int i = 0; i < bufferTileMatrixCompress.length; i++)
                {
                    bufferTileMatrixCompress[i] = bufferTileMapMatrix[i];
                }
            }
            catch(Exception e) { }

            System.out.println("Abierto con \u00e9xito el mapa comprimido de tiles. \u00daltimo tile: " + bufferTileMatrixCompress[bufferTileMatrixCompress.length-1]);

            countBytes=0;
            countCompress = 0;

            bufferTileMapMatrix2 = new byte[8000];

            for (int i0 = 0; i0 < bufferTileMatrixCompress.length ; i0++)
            {
                try
                {
                    if (bufferTileMatrixCompress[i0] >= 0)
                    {
                        bufferTileMapMatrix2[countBytes] = bufferTileMatrixCompress[i0]; // leemos su valor tal cual
                        countBytes++;
                    }
                    else
                    {
                        int i1=0;
                        for (int i2 = 0; i2 < -bufferTileMatrixCompress[i0]; i2++)
                        { // un byte negativo repite el valor anterior tantas veces como indique
                            bufferTileMapMatrix2[countBytes + i1] = bufferTileMatrixCompress[i0 - 1]; // guardamos el valor anterior en el array descomprimido
                            i1 += 1; // incrementar tras aplicar
                            countCompress++;
                        }

                        countBytes += countCompress; // ahora incrementamos la longitud total del mapa tantas veces como se haya repetido
                        countCompress=0; // se resetea el contador de bytes de compresión a 0
                    }
                }
                catch(Exception e)
                {
                    System.out.println("ERROR con i1: "+i0);
                }
            }

            countBytes-=1;
            System.out.println("Bytes TOTALES: "+countBytes);

            // Stored as the decoration layer, with the same length handling as the tile layer.
            tileMapMatrixAtrezzo = new byte[countBytes];

            for (int i = 0; i < countBytes; i++)
            {
                tileMapMatrixAtrezzo[i] = bufferTileMapMatrix2[i];
            }

            // Ahora el mapa comprimido de enemigos
            bufferTileMapMatrix    = new byte[8000];
            // Unlike the decoration layer, this has no try. A missing or empty enemy file throws
            // out of loadMapBin to loadGFX's outer catch, and no elements are created.
            bufferTileMatrixCompress   = new byte[readFully(mapFileEnemies, bufferTileMapMatrix)];

            for (int i = 0; i < bufferTileMatrixCompress.length; i++)
            {
                bufferTileMatrixCompress[i] = bufferTileMapMatrix[i];
            }
            System.out.println("Abierto con \u00e9xito el mapa comprimido de tiles. \u00daltimo tile: " + bufferTileMatrixCompress[bufferTileMatrixCompress.length-1]);

            countBytes=0;
            countCompress=0;
            bufferTileMapMatrix2 = new byte[8000];

            for (int i0 = 0; i0 < bufferTileMatrixCompress.length ; i0++)
            {
                try
                {
                    if (bufferTileMatrixCompress[i0] >= 0)
                    {
                        bufferTileMapMatrix2[countBytes] = bufferTileMatrixCompress[i0]; // leemos su valor tal cual
                        countBytes++;
                    }
                    else
                    {
                        int i1=0;
                        for (int i2 = 0; i2 < -bufferTileMatrixCompress[i0]; i2++)
                        { // un byte negativo repite el valor anterior tantas veces como indique
                            bufferTileMapMatrix2[countBytes + i1] = bufferTileMatrixCompress[i0 - 1]; // guardamos el valor anterior en el array descomprimido
                            i1 += 1; // incrementar tras aplicar
                            countCompress++;
                        }

                        countBytes += countCompress; // ahora incrementamos la longitud total del mapa tantas veces como se haya repetido
                        countCompress=0; // se resetea el contador de bytes de compresión a 0
                    }
                }
                catch(Exception e)
                {
                    System.out.println("ERROR con i2: "+i0);
                }
            }
            
            countBytes-=1;
            System.out.println("Bytes TOTALES: "+countBytes);
            
            // The decoded enemy layer. Each byte is one cell of a grid 80 cells wide, and the
            // value is the element code.
            bufferTileMapMatrix3 = new byte[countBytes]; // Enemigos y obstáculos (algún atrezzo)

            for (int i = 0; i < countBytes; i++)
            {
                bufferTileMapMatrix3[i] = bufferTileMapMatrix2[i];
            }

            int numObstaculo=0;
            int numEnemigoBasico=0;
            int numEnemigoBasico2=0;
            int numEnemigoPatrulla=0;
            int numEnemigoSierra=0;
            int numEnemigoLaser=0;
            int numEnemigoMina=0;
            int numEnemigoBomba=0;
            int numEnemigoBoss=0;
            int numContainer=0;
            int numMeta=0;
            // contamos los elementos de cada tipo para dimensionar los arrays
            for (int i0 = 0; i0 < bufferTileMapMatrix3.length; i0++)
            {
                // The counts here must stay in step with the creation switch below. Every code
                // counted for an array must create into that same array, or the creation write
                // runs past the end of its array.
                switch (bufferTileMapMatrix3[i0])
                {
                    // Code 50 marks the player's start and needs no array.
                    case 50: break;
                    case 51: numObstaculo++; /* obstaculo 0 */ break;
                    case 52: numEnemigoBasico++; break; // 52
                    case 53: numEnemigoPatrulla++; break;
                    case 54: numEnemigoSierra++; break; // 54
                    case 55: numEnemigoSierra++; break; // sierra
                    case 56: numEnemigoSierra++; break; // sierra
                    // The four laser variants share one array and differ only in the two flags
                    // passed to Laser.
                    case 57: case 64: case 65: case 66: numEnemigoLaser++; break; // laser
                    case 58: numEnemigoMina++; break; // 58 = mina
                    case 59: numEnemigoBomba++; break; // BOMBA
                    case 60: numEnemigoBasico2++; break;
                    // Bosses are stored in single Game fields, not arrays. The count only reserves
                    // their animation ids in totalWeeldSprite.
                    case 61: numEnemigoBoss++; break; // Boss
                    case 62: numContainer++; break; // contenedor
                    case 63: numMeta++; break; // Meta del mapa
                    case 67: numEnemigoSierra++; break; // sierra
                    case 68: numObstaculo++; break;
                    case 69: numObstaculo++; break;
                }
            }

            // Counts only the elements that take an id from miMotionWelder below. For example, 3
            // basic enemies, 2 patrols, 1 bomb and 1 boss give 1+3+2+1+1 = 8.
            totalWeeldSprite=1 + numEnemigoBasico + numEnemigoBasico2 + numEnemigoPatrulla + numEnemigoBomba + numEnemigoBoss + numContainer;

            //---------------------------------------------------------------------------------------------------------
            //Creando enemigos
            Game.eObstaculo     = new Obstaculo[numObstaculo]; // Obstaculos
            int id2obstacle     = 0;
            int id2Car     = 0;
            
            Game.eBasico      = new Basico[numEnemigoBasico]; // Basicos
            int id2Basico     = 0;
            Game.eBasico2     = new Basico2[numEnemigoBasico2]; // Basicos
            int id2Basico2    = 0;
            Game.ePatrulla    = new Patrulla[numEnemigoPatrulla]; // policías
            int id2Patrulla   = 0;
            Game.eSierra      = new Sierra[numEnemigoSierra]; // sierras
            int id2Sierra     = 0;
            Game.eLaser       = new Laser[numEnemigoLaser]; // láseres
            int id2Laser      = 0;
            Game.eMina        = new Mina[numEnemigoMina]; // minas
            int id2Mina       = 0;
            Game.eBomba        = new Bomba[numEnemigoBomba]; // bombas
            int id2Bomba       = 0;
            Game.containers        = new Container[numContainer]; // contenedores
            int id2Container       = 0;
            // el id 0 es el del jugador
            int miMotionWelder = 1;
            
            // A cell index i0 maps to column i0-(i0/80)*80 and row i0/80, each multiplied by 32
            // pixels. For example, i0 = 165 is row 2, column 5, which puts the element at x 160, y
            // 64.
            for (int i0 = 0; i0 < bufferTileMapMatrix3.length; i0++)
            {
                // Each element has its own try. One that throws is logged and skipped, and later
                // ones still fill the array in order, so only trailing slots can stay null.
                try
                {
                    switch (bufferTileMapMatrix3[i0])
                    {
                        // Posición inicial de personaje, enemigos
                        case 50: // jax
                            // The player start is placed one tile (32 px) above its cell; the goal
                            // marker for code 63 is shifted the same way.
                            Player.setPosition((i0 - ((i0/80)*80))*32,((i0/80)*32)-32);
                            break;
                        case 51: // obstáculos (coches alternos)
                            // Code 51 cycles the car type through 0..iMaxDiferentsCars-1 in scan
                            // order. With iMaxDiferentsCars at 2, successive cars get types 0, 1,
                            // 0, 1.
                            switch(id2Car)
                            {
                                case 0:
                                    Game.eObstaculo[id2obstacle] = new Obstaculo(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32,0);
                                    break;
                                case 1:
                                    Game.eObstaculo[id2obstacle] = new Obstaculo(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32,1); // van alternando
                                    break;
                                case 2:
                                    Game.eObstaculo[id2obstacle] = new Obstaculo(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32,2);
                                    break;
                                case 3:
                                    Game.eObstaculo[id2obstacle] = new Obstaculo(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32,3);
                                    break;
                            }
                            id2obstacle++; // pasamos al siguiente
                            
                            id2Car++;
                            if(id2Car>=iMaxDiferentsCars) id2Car=0;
                            break;
                        case 52: // enemigos básicos
                            // Animated elements take the next id from miMotionWelder; the static
                            // traps and obstacles do not.
                            Game.eBasico[id2Basico] = new Basico(miMotionWelder,(i0 - ((i0 / 80)*80))*32,(i0 / 80)*32);
                            id2Basico++;
                            miMotionWelder++;
                            break;
                        case 53: // patrulla
                            Game.ePatrulla[id2Patrulla] = new Patrulla(miMotionWelder,(i0 - ((i0 / 80)*80))*32,(i0 / 80)*32);
                            id2Patrulla++;
                            miMotionWelder++;                            
                            break;
                        case 54: // sierra
                            Game.eSierra[id2Sierra] = new Sierra(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, HORIZONTAL);
                            id2Sierra++;
                            break;
                        case 55: // sierra
                            Game.eSierra[id2Sierra] = new Sierra(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, VERTICAL_RIGHT);
                            id2Sierra++;
                            break;
                        case 56: // sierra
                            Game.eSierra[id2Sierra] = new Sierra(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, VERTICAL_LEFT);
                            id2Sierra++;
                            break;
                        case 67: // sierra
                            Game.eSierra[id2Sierra] = new Sierra(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, HORIZONTAL_UP);
                            id2Sierra++;
                            break;
                        case 57: // laser
                            Game.eLaser[id2Laser] = new Laser(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, false, false);
                            id2Laser++;
                            break;
                        case 64: // laser
                            Game.eLaser[id2Laser] = new Laser(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, true, false);
                            id2Laser++;
                            break;
                        case 65: // laser
                            Game.eLaser[id2Laser] = new Laser(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, false, true);
                            id2Laser++;
                            break;
                        case 66: // laser
                            Game.eLaser[id2Laser] = new Laser(((i0 - ((i0 / 80)*80))*32),(i0 / 80)*32, true, true);
                            id2Laser++;
                            break;
                        case 58: // mina
                            Game.eMina[id2Mina] = new Mina(((i0 - ((i0 / 80)*80))*32),((i0 / 80)*32));
                            id2Mina++;
                            break;      
                        case 59: // Bomba
                            // The last argument is whatever SavedData returns for this level and
                            // bomb index. The index comes from the order bombs appear in the scan,
                            // so reordering bombs in the map changes which saved entry each one
                            // reads.
                            Game.eBomba[id2Bomba] = new Bomba(miMotionWelder,(i0 - ((i0 / 80)*80))*32,(i0 / 80)*32, id2Bomba, SavedData.getDesactivatedBombs(SP.LEVEL,id2Bomba));
                            id2Bomba++;
                            miMotionWelder++;
                            break;
                        case 60:
                            Game.eBasico2[id2Basico2] = new Basico2(miMotionWelder,(i0 - ((i0/80)*80))*32,((i0/80)*32));
                            id2Basico2++;
                            miMotionWelder++;
                            break;
                        case 61: // boss del nivel
                            // The boss class depends on the level: 3, 7, 11 or 15. On any other
                            // level no boss is created, but the id is still used up, so the count
                            // stays consistent with totalWeeldSprite.
                            switch(SP.LEVEL)
                            {
                                case 3:
                                    Game.littleBad = new LittleBad(miMotionWelder,(i0 - ((i0/80)*80))*32,((i0/80)*32));
                                    break;
                                case 7:
                                    Game.spider    = new Spider(miMotionWelder,(i0 - ((i0/80)*80))*32,((i0/80)*32));
                                    break;
                                case 11:
                                    Game.madTank   = new MadTank(miMotionWelder,(i0 - ((i0/80)*80))*32,((i0/80)*32));
                                    break;
                                case 15:
                                    Game.bazuka    = new Bazuka(miMotionWelder,(i0 - ((i0/80)*80))*32,((i0/80)*32));
                                    break;                                    
                            }
                            miMotionWelder++;
                            break;
                        case 62: // contenedor
                            Game.containers[id2Container] = new Container(miMotionWelder,(i0 - ((i0/80)*80))*32,((i0/80)*32));
                            id2Container++;
                            miMotionWelder++;
                            break;
                        case 63:
                            Game.metaX=((i0 - ((i0/80)*80))*32);
                            Game.metaY=((i0/80)*32)-32;
                            break;
                        case 68:
                            // Codes 68 and 69 create fixed obstacle types 6 and 5 and do not
                            // advance the car cycle.
                            Game.eObstaculo[id2obstacle] = new Obstaculo(((i0 - ((i0/80)*80))*32),(i0/80)*32,6);
                            id2obstacle+=1; // pasamos al siguiente
                            break;
                        case 69:
                            Game.eObstaculo[id2obstacle] = new Obstaculo(((i0 - ((i0/80)*80))*32),(i0/80)*32,5);
                            id2obstacle+=1; // pasamos al siguiente
                            break;
                    }
                }
                catch(Exception e)
                {
                    System.out.println("Error en la creaci\u00f3n de los enemigos y objetos del tipo "+e+"del enemigo n\u00ba "+bufferTileMapMatrix3[i0]);
                }
            }

			System.out.println("Abierto con \u00e9xito el mapa de enemigos y obst\u00e1culos.");
			
			// Cerramos todos los streams
			if (mapFileAtrezzo != null)
            {
                try { mapFileAtrezzo.close(); } catch(Exception e) { }
            }
            
			if (mapFile != null)
            {
                try { mapFile.close(); } catch(Exception e) { }
            }
            
			if (mapFileAtrezzo != null)
            {
                try { mapFileAtrezzo.close(); } catch(Exception e) { }
            }
            
			if (mapFileEnemies != null)
            {
                try { mapFileEnemies.close(); } catch(Exception e) { }
            }
            
			// Only the scratch buffers are released. tileMapMatrix and tileMapMatrixAtrezzo stay
			// until replaced.
			bufferTileMapMatrix       = null;
			bufferTileMatrixCompress      = null;
			bufferTileMapMatrix2       = null;
            bufferTileMapMatrix3       = null;

			System.gc();
		}
		else
        {
            // With a required stream missing, nothing is parsed. Game's element arrays and
            // totalWeeldSprite are not reassigned.
            System.out.println("Mapa no encontrado");
        }
	}

    /**
     * Keeps reading until the buffer is full or read returns 0 or less. A file longer than buf is
     * cut at buf.length, for example at 8000 bytes. The result is -1 when nothing was read, which
     * makes the caller's new byte[-1] throw NegativeArraySizeException.
     */
    private static int readFully(InputStream in, byte[] buf) throws IOException
    {
        int total = 0;
        int n;
        while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0)
            total += n;
        return total == 0 ? -1 : total;
    }

    /**
     * Set by makeBlackAlplha to the first pixel it ever processes.
     */
    public static int alphaReal=0;

	/**
	 * Once makeBlackAlplha sets this to true it stays true, because nothing in this class clears
	 * it.
	 */
	private static boolean getAlpha=false;

    /**
     * Set to "1"–"4" by loadGFX according to the level's world.
     */
    private static String sWorld;
	
	
    /**
     * Cuts tileImage into 32×32 tiles, seven per row, for 6+LINEINCREMENT rows. tile[row*7+column]
     * takes the square at (column*32, row*32); tile 9, for example, is row 1, column 2, taken from
     * (64, 32). It requires tile to be allocated and tileImage loaded, so it only works right
     * after loadGFX's loading steps.
     */
    public static void loadTiles()
    {
        int nextTile=0;
        for (int j=0;j<6+Define.LINEINCREMENT;j++)
            for (int i=0;i<7;i++)
            {
                // Creación de un nuevo tile con los cachos del mapa de tile
                tile[nextTile]    = Image.createImage(tileImage, i*32, j*32, 32, 32, 0);
                int rgb[]         = new int[tile[nextTile].getWidth()*tile[nextTile].getHeight()];

                tile[nextTile].getRGB(rgb, 0, tile[nextTile].getWidth(), 0, 0,
                              tile[nextTile].getWidth(), tile[nextTile].getHeight());

                // colores de fondo que pasan a ser transparentes
                for (int x = 0; x < rgb.length; x++)
                {
                    // The listed ARGB values, including opaque white, become 0x00FFFFFF. Its alpha
                    // byte is 0, so the pixel is transparent once alpha is processed.
                    switch(rgb[x])
                    {
                        case -15988435:
                        case -15655120:
                        case -5340284:
                        case -460552:
                        case -1: // blanco
                            rgb[x] = 0xFFFFFF;
                            break;
                    }
                }
				// Y crea la imagen del TILE con los datos del array modificado
				tile[nextTile] = Image.createRGBImage(rgb, tile[nextTile].getWidth(), tile[nextTile].getHeight(), true);
				
                nextTile++;
            }
			
		// Because the sheet is dropped here, running loadTiles a second time without a new loadGFX
		// fails on a null image.
		tileImage         = null; // liberamos la imagen fuente de los tiles
        System.gc();
	}

	
	/**
	 * Uses the same colour keys as loadTiles and returns a new image. On any exception it logs and
	 * returns null, and the callers in loadGFX store that null.
	 */
	public static Image makeAlplha(Image _image)
    {
        Image alpha=null;
        int rgb[]           = new int[_image.getWidth()*_image.getHeight()];

        try
        {
            _image.getRGB(rgb, 0, _image.getWidth(), 0, 0,
                          _image.getWidth(), _image.getHeight());

            // colores de fondo que pasan a ser transparentes
            for (int x = 0; x < rgb.length; x++)
            {
                switch(rgb[x])
                {
                    case -15988435:
                    case -15655120:
                    case -5340284:
                    case -460552:
                    case -1: // blanco
                        rgb[x] = 0xFFFFFF;
                        break;
                }
            }
            alpha = Image.createRGBImage(rgb, _image.getWidth(), _image.getHeight(), true);
        }
        catch(Exception e)
        {
            System.out.println("Error creando alpha en MakeAlpha de tipo "+e);
        }
		
        return alpha;
	}
	
	/**
	 * Turns every pixel equal to the single listed ARGB value into transparent 0x00FFFFFF. As a
	 * side effect, on its first call only, it stores the first pixel of that image in alphaReal.
	 * Like makeAlplha, it returns null on failure.
	 */
	public static Image makeBlackAlplha(Image _image)
    {
        Image alpha=null;
        int rgb[] = new int[_image.getWidth()*_image.getHeight()];
        try
        {
            _image.getRGB(rgb, 0, _image.getWidth(), 0, 0,
                    _image.getWidth(), _image.getHeight());

            for (int x = 0; x < rgb.length; x++)
            {
                if(!getAlpha) { getAlpha=true; alphaReal=rgb[x]; }

                switch(rgb[x])
                {
                    case -16777216:
                            rgb[x] = 0xFFFFFF;
                    break;

                }
            }
        // Y crea la imagen con los datos del array modificado
        alpha = Image.createRGBImage(rgb, _image.getWidth(), _image.getHeight(), true);
        }catch(Exception e){System.out.println("Error creando alpha en MakeAlpha de tipo "+e);}
        return alpha;
	}


	 /**
	  * Keeps each pixel's alpha and replaces red, green and blue with their average from
	  * getGrayScale. It returns a new image; the source is unchanged.
	  */
	 public static Image makeBlackAndWhite(Image _image) {
        Image bn = null;
        int width = _image.getWidth();
        int height = _image.getHeight();
        int screenSizeInPixels = width * height;
        int[] rgbData = new int[width * height];
        _image.getRGB(rgbData, 0, width, 0, 0, width, height);

        for (int x = 0; x < screenSizeInPixels; x++) {
            rgbData[x] = getGrayScale(rgbData[x]);
        }

        Image grayImage = Image.createRGBImage(rgbData, width, height, true);
        return grayImage;
    }

    /**
     * Shared scratch array for getGrayScale and getGreenScale. A call to one must finish before
     * the other starts, or they overwrite each other's channels.
     */
    private static int[] channels = new int[4];

    private static int getGrayScale(int color) {
        channels[0] = (color & 0xFF000000) >>> 24;
        channels[1] = (color & 0x00FF0000) >>> 16;
        channels[2] = (color & 0x0000FF00) >>> 8;
        channels[3] = (color & 0x000000FF);

        // Each channel is divided before summing, so the result can be up to 2 below the true
        // average. For example, (90, 150, 30) gives 30+50+10 = 90, while (2, 2, 2) gives 0.
        int nc = (channels[1]/3) + (channels[2]/3) + (channels[3]/3);

        channels[1] = nc;
        channels[2] = nc;
        channels[3] = nc;

        int gc = (channels[0] << 24) | (channels[1] << 16) | (channels[2] << 8) | (channels[3]);

        return gc;
    }

	public static Image makeGreen(Image _image) {
        Image bn = null;
        int width = _image.getWidth();
        int height = _image.getHeight();
        int screenSizeInPixels = width * height;
        int[] rgbData = new int[width * height];
        _image.getRGB(rgbData, 0, width, 0, 0, width, height);

        for (int x = 0; x < screenSizeInPixels; x++) {
            rgbData[x] = getGreenScale(rgbData[x]);
        }

        Image greenImage = Image.createRGBImage(rgbData, width, height, true);
        return greenImage;
    }

    /**
     * Builds an average like getGrayScale, then halves it and adds 5 to red and blue and 127 to
     * green, keeping alpha. An average of 90 gives (50, 172, 50); the largest average, 255, gives
     * (132, 254, 132), so no channel overflows its byte.
     */
    private static int getGreenScale(int color) {
        channels[0] = (color & 0xFF000000) >>> 24;
        channels[1] = (color & 0x00FF0000) >>> 16;
        channels[2] = (color & 0x0000FF00) >>> 8;
        channels[3] = (color & 0x000000FF);

        int nc = (channels[1]/3) + (channels[2]/3) + (channels[3]/3);

        channels[1] = (nc/2)+5;
        channels[2] = (nc/2)+127;
        channels[3] = (nc/2)+5;

        int gc = (channels[0] << 24) | (channels[1] << 16) | (channels[2] << 8) | (channels[3]);

        return gc;
    }

	
	/**
	 * Repeats imagen from the top-left corner until a 240×320 area is covered. Each count is the
	 * area size divided by the image size plus one; a 64 px wide image, for example, gives
	 * 240/64+1 = 4 columns, reaching 256 px.
	 */
	public static void tiledBackground(Graphics g, Image imagen) {
        int anchoImage = imagen.getWidth();
        int altoImage = imagen.getHeight();

        for (int i = 0; i < (240/anchoImage) + 1; i++) {
            g.drawImage(imagen, anchoImage * i, 0, Graphics.TOP | Graphics.LEFT);
            for (int q = 0; q < (320/altoImage) + 1; q++) {
                g.drawImage(imagen, anchoImage * i, altoImage * q,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
