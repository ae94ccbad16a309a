/*
 * Runs the in-level game loop as static routines that share the camera, scroll, touch-pad, quake
 * and boss-bar fields. init sets up the HUD and touch geometry and the tile window, and snaps the
 * camera to its target. update runs each frame in state 50: logicMap, then the player, bosses and
 * nearby enemies, then the death or level-complete flow that saves progress and changes state.
 * logicMap copies a 13 by 10 window of the 80-column tile maps in Gfx into matrixPaint and
 * matrixPaintAtrezzo and runs the player's block and platform checks on it. paintMap and draw
 * render from those buffers, so logicMap has to run before them. The tile helpers further down
 * index the same 80-wide matrix with pixel coordinates divided by 32.
 */
package com.renrolia.finalkombat2;

import com.renrolia.boss.Bazuka;
import com.renrolia.boss.LittleBad;
import com.renrolia.boss.MadTank;
import com.renrolia.boss.Spider;
import com.renrolia.finalkombat2.enemigos.Basico;
import com.renrolia.finalkombat2.enemigos.Basico2;
import com.renrolia.finalkombat2.enemigos.Bomba;
import com.renrolia.finalkombat2.enemigos.Enemy;
import com.renrolia.finalkombat2.enemigos.Obstaculo;
import com.renrolia.finalkombat2.resources.SavedData;
import com.renrolia.finalkombat2.tool.Math2D;
import com.renrolia.finalkombat2.trampas.Laser;
import com.renrolia.finalkombat2.trampas.Mina;
import com.renrolia.finalkombat2.trampas.Patrulla;
import com.renrolia.finalkombat2.trampas.Sierra;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *Clase principal del juego que controla el terreno el scroll el Player y los enemigos
 */
public class Game {
    //VARIABLES DEL SCROLL---------------------------------------------
    private static byte [] matrixPaint, matrixPaintAtrezzo;
    /**
     * scrollX and scrollY are the pixel offset inside the current tile; they move in step with the
     * camera and are folded back toward the range -31..31 by 32-pixel steps that also move
     * nextTileScroll. getTile, getXtile and getYtile are scratch values shared by logicMap and
     * getShadows.
     */
    private static int scrollX, scrollY, getTile, getXtile, getYtile;
    /**
     * camaraXinicial and camaraYinicial hold the camera position actually used for drawing, which
     * getScrollX/getScrollY return; camaraXfinal and camaraYfinal hold the target set by
     * putCamara, which logicMap eases toward a few pixels per call.
     */
    private static int camaraXfinal, camaraXinicial, camaraYinicial;
    public static int camaraYfinal;
    /**
     * nextTileScroll is the tile-map index of the top-left cell of the window, one row above and
     * one column left of the first visible tile. It changes by 1 for each 32-pixel horizontal step
     * and by 80, one map row, for each vertical step.
     */
    private static int nextTileScroll, speedCamX, speedCamY;
    /**
     * Subtracted from the horizontal camera target, so a value of -32 makes the camera settle 32
     * pixels to the right of camaraXfinal; logicMap sets it from the player's orientation.
     */
    private static int plusCam = 0;//MOVIMIENTO DE CÁMARA A UN LADO U OTRO
    private static int txtWidth=0;// ANCHO DEL TEXTO DEL CUADRO DE MENSAJE
    private static int DELTA_PLUSCAM = 32;// DESPLAZAMIENTO DE LA CÁMARA SEGÚN LA ORIENTACIÓN DEL PLAYER
    private static boolean stopCamera;//PARAR LA CAMARA
    private static boolean musicChanged = false;
    /**
     * logicMap moves the camera right only while camaraXinicial is below this value, and moves it
     * left only while it is above 32.
     */
    private static int limitMapRight = 2320;//Límite derecho de la cámara
    //---------------------------------------------------------------------------------
    public  static int metaX, metaY;
    /**
     * When true, update skips gameplay and runs the level-complete flow, draw shows the completion
     * boxes instead of the HUD, and touchControlLogic turns any touch into fire.
     */
    public static boolean isInTheGetho;
    //---------------------------------------------------------------------------------
    //CONTROL DE LA VIDA----------------------------------------------------------------
    private static int long_pixel_total_magic;
    private static int long_pixel_high_magic;
    /**
     * One percent of the life bar width in fixed point with 10 fractional bits: a 100-pixel bar
     * gives (100 << 10) / 100 = 1024. init sets Player.bufferLife to 101 times this value.
     */
    private static int long_pixel_simple_magic;
    //---------------------------------------------------------------------------------
    //CONTROL DE LAS BOMBITAS ----------------------------------------------------------------
    private static int XbombHud;
    /**
     * Number of lit buttons the HUD draws in the bomb counter; HUD has cases for 0 to 4 and draws
     * no buttons for any other value.
     */
    public static int numberBombs = 0;
    private static boolean showHud;
    //---------------------------------------------------------------------------------
    //ENEMIGOS (ARRAYS)-------------------------------------------------------------
    public static Basico [] eBasico;
    /**
     * update and draw read the length of every enemy array without a null check, so each array has
     * to be assigned (it may be empty) before the first frame; the four boss fields may stay null
     * and are skipped when they are.
     */
    public static Basico2 [] eBasico2;
    public static Patrulla [] ePatrulla;
    public static Obstaculo [] eObstaculo;
    public static Sierra [] eSierra;
    public static Laser [] eLaser;
    public static Mina [] eMina;
    public static Bomba [] eBomba;
    public static LittleBad littleBad;
    public static Spider spider;
    public static MadTank madTank;
    public static Bazuka bazuka;
    public static Container [] containers;
    //-----------------------------------------------------------------------------------------------------------------
    //CONTROL DE LA CAMARA---------------------------------------------------------------
    private static boolean isQuake;
    private static boolean isQuakeHorizontal;
    /**
     * temblorPhase counts shake steps from 0 up to quakeStr. temblor is the horizontal pixel
     * offset that quake produces and that draw applies with Graphics.translate on fast devices.
     * isQuakeUp flips on every step so that the offsets alternate in sign.
     */
    private static int temblorPhase;
    private static int quakeStr;
    private static boolean isQuakeUp;
    private static int temblor;
    //----------------------------------------------------------------
    //Gestion de la pantalla Táctil-----------------------------------------------------------------
    public static int touchButtomWidht, touchButtomHeight, touchDirectionWidth;
    /**
     * Screen positions of the touch pad and buttons, computed in init from the image sizes on a
     * 240 by 320 screen.
     */
    private static int touchDirectionX, touchDirectionY, touchFistX, touchFistY,touchJumpY, touchMagicY;
    /**
     * Y limit for the up-left and up-right pad directions: touchControlLogic accepts them only
     * when the touched Y is above this line.
     */
    private static int deadZone;
    private static boolean resetTouch=false; //resetea el control táctil
    public static boolean pressTouchUp=false;
    public static boolean pressingDirection;
    public static boolean pressingAction;
    public static boolean touchPressUpLeft, touchPressUpRight;
    /**
     * Angle in degrees from the pad centre to the touch, as returned by Math2D.getAngle360; the
     * ANGLE constants below split it into directions.
     */
    public static int anglePad;
    /**
     * Sectors used by touchControlLogic: above 125 and below 215 is right; above 55 and below 125
     * is down; above 215 and below 260 is up-right; above 260 and below 315 is up-left; below 55
     * or above 315 is left. An angle exactly on 55, 125, 215, 260 or 315 enters the middle branch
     * but matches none of its three cases, so it sets no direction.
     */
    private static final int ANGLE_A = 215;
    private static final int ANGLE_B = 260;
    private static final int ANGLE_C = 315;
    private static final int ANGLE_D = 55;
    private static final int ANGLE_E = 125;
    /**
     * Width of the scrolling background layer; paintMap uses it to wrap the two copies of that
     * layer, and init sets it only when the layer image exists.
     */
    public static int capa1Width;
    public static boolean isInPause= false;
    //----------------------------------------------
    public static final int RED = 0xFF0000;
    public static final int BLACK = 0x000000;
    public static final int YELLOW = 0xFFFF00;
    public static final int GREEN = 0x00FF00;
    public static final int WHITE = 0xE6E6E6;

    /**
     * Colours that paintMap and paintReducedMap paint behind animated tiles; animateColor rewrites
     * them over a cycle of nine phases.
     */
    public static int COLOR_ANIMATED_NORMAL = RED;
    public static int COLOR_ANIMATED_FLASH = YELLOW;
    public static int COLOR_ADVERT = WHITE;
    public static int bufferTimeColor = 0;
    public static int nextLapColor = 0;
    //-----------------------------------------------------------------------------------------------------------------
    // DATOS DEL LEVEL
    public static int endDelay= 1600, time;
    /**
     * True on levels 12, 13 and 14, where draw places the exit image 16 pixels right of metaX
     * instead of 32.
     */
    private static boolean isWorld4;
    /**
     * Seventeen slots; the constants below are the index of each entry, 0 to 16.
     */
    public static int [] dataToSave = new int[17];

public static final int MAP11_BOMBS_DEACTIVATED=0;
public static final int MAP12_BOMBS_DEACTIVATED=1;
public static final int MAP13_BOMBS_DEACTIVATED=2;
public static final int MAP21_BOMBS_DEACTIVATED=3;
public static final int MAP22_BOMBS_DEACTIVATED=4;
public static final int MAP23_BOMBS_DEACTIVATED=5;
public static final int MAP31_BOMBS_DEACTIVATED=6;
public static final int MAP32_BOMBS_DEACTIVATED=7;
public static final int MAP33_BOMBS_DEACTIVATED=8;
public static final int MAPBONUS1_BOMBS_DEACTIVATED=9;
public static final int MAPBONUS2_BOMBS_DEACTIVATED=10;
public static final int MAPBONUS3_BOMBS_DEACTIVATED=11;
public static final int TOTAL_BOMBS_DEACTIVATED=12;
public static final int INFO_SENDED=13;
public static final int BOSSES_DEFEATED=14;
public static final int GAME_COMPLETED_MESSAGE=15;
public static final int BONUS_BOSS_DEFEATED=16;

/**
 * Working copy of the current level's deactivated-bomb value: bufferBombs() loads it from the
 * matching mapXX field and saveBomb writes it back.
 */
public static int bufferBombs;
public static int character_selected;

public static int map11_bombs_deactivated;
public static int map12_bombs_deactivated;
public static int map13_bombs_deactivated;
public static int map21_bombs_deactivated;
public static int map22_bombs_deactivated;
public static int map23_bombs_deactivated;
public static int map31_bombs_deactivated;
public static int map32_bombs_deactivated;
public static int map33_bombs_deactivated;
public static int mapbonus1_bombs_deactivated;
public static int mapbonus2_bombs_deactivated;
public static int mapbonus3_bombs_deactivated;
public static int total_bombs_deactivated = 0;
/**
 * One character per boss, '1' when beaten. Level completion on levels 3, 7 and 11 sets the
 * character at index 1, 2 and 3, and index 0 already starts as '1'.
 */
public static String boss_list = "1000";
/**
 * Stays -1 until the all-bosses message has been shown; update then sets it to 1 so state 15 is
 * entered only once.
 */
public static int msg_game_completed_showed = -1;
    //-------------------------------------------------------------------------------------------------------------------------------
    public static int distanceBallPad;
    /**
     * Where HUD draws the pad ball when the touch lies outside the pad radius: a point on the
     * pad's rim in the direction of anglePad.
     */
    public static int xpad, ypad;
    /**
     * PauseGame stores the time the pause began; UnpauseGame replaces it with how many
     * milliseconds the pause lasted.
     */
    public static int paused_time;
    public static boolean isInited;

    //--------------------------------------------------------------------------------------------------------------------------------
    //COLORES DEL DEGRADADO DE FONDO POR MUNDO
    public static final int[][] STAGE_COLORS = {
        {0xFFFFF7, 0xB5B5BD},
        {0x010105, 0x013C58},
        {0x040C05, 0x8BBA53},
        {0x4CB1F2, 0x320E07}
    };
    //--------------------------------------------------------------------------------------------------------------------------------

    /**
     * Metodo que inicializa los datos del mapa, camara y enemigos
     */
    public static void init(int _iState) {
       // Creamos el fondo antes de que pinte el mapa
       switch(_iState){
        // The background image is built only in state 50 and only once, while Gfx.fondoFijo is
        // null. The gradient is painted 240 pixels wide, but only the left 120 columns fall inside
        // the 120 by 320 image. The same image serves as both halves, and paintMap draws it at x 0
        // and x 120.
        case 50:
            if(Gfx.fondoFijo == null) {
                Image img = Image.createImage(120, 320);
                drawGradientBackground(img.getGraphics());
                Gfx.fondoFijo = img;
                Gfx.fondoFijoMirror = img;
                
            }
            
            // The millisecond clock is cut to int here and where it is read in update; the
            // subtraction there still gives the elapsed time because int arithmetic wraps the same
            // way on both values.
            time = (int) System.currentTimeMillis();
            musicChanged = false;
       break;
       }
        
        
        // Player.init runs before the camera is placed, because initCamera, logicMap and the HUD
        // setup below read the player's orientation, position, speed and life.
        Player.init();
         bufferBombs();// CARGAMOS LAS BOMBAS DESACTIVADAS DEL LEVEL
        isQuake = false;
        isInTheGetho = false;
        stopCamera = false;// CAMARA STOP PODRÁ DESACTIVARSE O ACTIVARSE DEPENDIENDO QUE QUIERAS MOSTRAR POR PANTALLA
        //jugador y camara
        camaraXinicial = 0;
        camaraYinicial = 0;
        if(Gfx.fondoScroll!= null)
            capa1Width = Gfx.fondoScroll.getWidth();
        // 130 cells make 13 rows by 10 columns of 32-pixel tiles (416 by 320 pixels), enough to
        // cover the 240 by 320 screen with one spare tile on every side while the map scrolls.
        matrixPaint = new byte[130];
        matrixPaintAtrezzo = new byte[matrixPaint.length];
        // With the camera at 0,0 this gives 0 + 0 - 80 - 1 = -81: one row up and one column left,
        // which matches logicMap's loops starting at row -1 and column -1. Reads at negative
        // indices throw, and logicMap fills those rows with empty codes.
        nextTileScroll = (camaraXinicial / 32) + (camaraYinicial / 32) * 80 - 80 - 1;
     
        long_pixel_total_magic = Gfx.hudLife.getWidth();//LONGITUD TOTAL DE LA BARRA 
        long_pixel_high_magic = Gfx.hudLife.getHeight();//LONGITUD ALTA DE LA BARRA 
        // Width times 1024, divided by 100: a 150-pixel bar gives 153600 / 100 = 1536.
        long_pixel_simple_magic = (long_pixel_total_magic << 10) / 100;
        Player.bufferLife = 101 * getLongMagixPixels();
        
        // Puts the right edge of the bomb counter at x = 230, so a 100-pixel counter starts at x =
        // 130.
        XbombHud = 230 - Gfx.hudCountBombs.getWidth();//CALCULAMOS LA X DE DONDE VA  ESTAR POSICIONADO EL HUD DE CONTABILIZADOR DE BOMBAS
        showHud = true;
        // Levels 3, 7, 11 and 15 draw no bomb counter; update and UnpauseGame treat the same four
        // levels as boss levels.
        switch(SP.LEVEL){
            case 3:
            case 7:
            case 11:
            case 15:
                showHud =false;
            break;
        }
        ////INICIALIZAR LA ZONA DE PULSACION POS LOS BOTONES DE LA PANTALLA TÁCTIL
        if(SP.TouchDevice){
            touchButtomWidht = Gfx.touchFist.getWidth();
            touchButtomHeight = Gfx.touchFist.getHeight();
            touchDirectionWidth = Gfx.touchDirection.getWidth();
            touchDirectionX = touchDirectionWidth/3;
            touchDirectionY = 320 - Gfx.touchDirection.getHeight() - (touchDirectionWidth>>2);
            touchFistX = 240 - touchButtomWidht;
            touchFistY = 320 - touchButtomHeight;
            touchJumpY = touchFistY - touchButtomHeight;
            touchMagicY = touchFistY;
            resetTouch = false;
            pressTouchUp = false;
            distanceBallPad = 0;
            deadZone = (touchDirectionY + touchDirectionWidth/3);
           
        }
                
        //----------------------------
        scrollX = scrollY = 0;
        initCamera();// INICIA LA CAMARA ESTABLECIENDO UN TILE  CONCRETO
        // getShadows changes the tile map itself, so it has to run before logicMap copies tiles
        // into the paint buffers.
        getShadows();// CALCULA DONDE SE DEBEN PONER LAS SOMBRAS
        musicChanged =false;
        SP.showPad = true;//LLAMAMOS PARA QUE SE MUESTRE EL PAD
        // Fills the paint buffers once so that the first draw has tile data before any update has
        // run.
        logicMap();//LLAMAMOS AL METODO PARA  EMPEZAR A CALCULAR SOBRE EL TILE
        isInited = true;
        // The boss bar reads the boss field for the level, so the boss object has to be created
        // before init runs on levels 3, 7, 11 and 15.
        initBossBar();
        
        switch(SP.LEVEL){
            case 12:
            case 13:
            case 14:
                isWorld4 = true;
                break;
            default:
            isWorld4 = false;
        }
        temblor = 0;
        firstPaint = false;
       
    }

    /**
     * Metodo que actualiza situacion actual y movimientos de enemigos y objetos
     */
    public static void update(int _iState) {
        // Gameplay runs only in state 50; the death and level-complete checks after this switch
        // run in every state.
        switch(_iState){
        case 50:
                // Collision is cleared at the start of each frame unless the player is crouching
                // or touching an obstacle. colisionWithCar holds last frame's value here, because
                // the obstacle loop below clears it and sets it again.
                if (!Player.colisionWithCar &&!Player.isCroch) {
                    Player.isCollision = false;
                }

                if (!isInTheGetho) {
                    // Only fast devices animate the screen shake; on others the shake is dropped
                    // at once and temblor is held at zero.
                    if(SP.isFastDevice){
                        quake();
                    }else{
                        isQuake = false;
                        temblor =0;
                    }
                    // logicMap moves the camera and runs the block and platform checks against the
                    // player before Player.update moves the player.
                    logicMap();//LAS COLISIONES
                    Player.update();//ACTUALIZAMOS AL PLAYER
                    animateColor();//ANIMAMOS LOS COLORES
                    if (littleBad != null) {
                        littleBad.UpdateIA();
                    }
                    if (spider != null) {
                        spider.UpdateIA();
                    }
                    if (madTank != null) {
                        madTank.UpdateIA();
                    }
                    if (bazuka != null) {
                        bazuka.UpdateIA();
                    }
                    // Enemies far from the player are not updated, which keeps their state frozen
                    // until the player comes near.
                    if (eBasico.length>0) {
                        //UPDATE ENEMIGOS
                        for (int i = 0; i < eBasico.length; i++) {
                            if (eBasico[i].isNearPlayer()) {
                                eBasico[i].updateIA();
                            }
                        }
                    }
                    if (containers.length > 0) {
                        for (int i = 0; i < containers.length; i++) {
                            if (containers[i].isNearPlayer()) {
                                containers[i].Update();
                            }
                        }
                    }
                    // Bullets of this enemy type are updated even when their owner is far away, so
                    // shots already fired keep flying.
                    if (eBasico2.length > 0) {
                        for (int i = 0; i < eBasico2.length; i++) {
                            if (eBasico2[i].isNearPlayer()) {
                                eBasico2[i].updateIA();
                            }
                            eBasico2[i].updateBullet();//balas de los enemigos
                        }
                    }
                    if (ePatrulla.length > 0) {
                        for (int i = 0; i < ePatrulla.length; i++) {
                            if (ePatrulla[i].isNearPlayer()) {
                                ePatrulla[i].updateIA();
                            }
                        }
                    }
                    if (eObstaculo.length > 0) {
                        // Cleared before the obstacles update, so it ends up true only if an
                        // obstacle close to the player sets it again during this frame.
                        Player.colisionWithCar = false;
                        for (int i = 0; i < eObstaculo.length; i++) {
                            if (eObstaculo[i].isNearPlayer()) {
                                eObstaculo[i].update();
                            }
                        }
                    }
                    if (eSierra.length > 0) {
                        //Sierras
                        for (int i = 0; i < eSierra.length; i++) {
                            if (eSierra[i].isNearPlayer()) {
                                eSierra[i].updateIA();
                            }
                        }
                    }
                    if (eLaser.length > 0) {
                        //Láseres
                        for (int i = 0; i < eLaser.length; i++) {
                            if (eLaser[i].isNearPlayer()) {
                                eLaser[i].updateIA();
                            }
                        }
                    }
                    if (eMina.length > 0) {
                        //Minas
                        for (int i = 0; i < eMina.length; i++) {
                            if (eMina[i].isNearPlayer()) {
                                eMina[i].updateIA();
                            }
                        }
                    }
                    if (eBomba.length > 0) {
                        //Bombas
                        for (int i = 0; i < eBomba.length; i++) {
                            if (eBomba[i].isNearPlayer()) {
                                eBomba[i].updateIA();
                            }
                        }
                    }

                    // With the on-screen pad shown, left and right are released whenever
                    // ms_touch_action is 1 or lower. With the pad hidden, they are released when
                    // no key is down, and also when neither side key is held and the player is
                    // neither jumping nor in a fixed jump.
                    if (SP.TouchDevice) {
                        if (SP.showPad) {
                            if (SP.ms_touch_action <= 1) {
                                SP.pressLeft = false;
                                SP.pressRight = false;
                            }
                        } else {
                            if (!SP.keyPressed) {
                                SP.pressLeft = false;
                                SP.pressRight = false;
                            }
                            if (!SP.isPressingKeyLeft && !SP.isPressingKeyRight && !Player.isPlayerJumping() && !Player.saltoFijo) {
                                SP.pressLeft = false;
                                SP.pressRight = false;
                            }
                        }
                    }
                }
                // Runs even after the level is complete, so the boss bar keeps draining toward the
                // boss's final health.
                updateBossBar();
                break;
        }
                
        // Death has priority over completion: when the player is dead the completion branch is
        // never reached.
        if (Player.isDead() || isInTheGetho) {
            if (Player.isDead()) {
                // musicChanged makes the music switch happen once rather than every frame; init
                // clears it for the next attempt.
                if(!musicChanged){
                    musicChanged = true;
                    SndManager.StopMusic();
                    SndManager.PlayMusic((byte) 3,false,0);
                }
                if (!SP.TouchDevice) {
                    // Fire ends the attempt only after endDelay milliseconds from the time set in
                    // init, so a fire press made just before dying cannot skip the screen. State
                    // 13 is entered and the deactivated-bomb value is reloaded from the saved
                    // fields.
                    if((int)System.currentTimeMillis()-time>endDelay && SP.pressFire == true){
                        Gfx.DeleteGameData();   
                        SP.changeState(13, true);
                        bufferBombs();
                        SP.pressFire = false;
                    }
                }else{
                    // Touch devices do the same, and also set ms_touch_action to 2 so the release
                    // that follows is not taken as a new press.
                    if((int)System.currentTimeMillis()-time>endDelay && SP.pressFire == true){
                        Gfx.DeleteGameData();
                        SP.changeState(13, true);
                        bufferBombs(); // LLAMAMOS AL METODO PARA QUE INICIE LAS BOMBAS DESCONECTADAS DEL LEVEL
                        SP.pressFire = false;
                        SP.ms_touch_action = 2;
                    }
                }
                
            } else {
                if (isInTheGetho) {
                
                    if(!musicChanged){
                        SndManager.StopMusic(); 
                        SndManager.PlayMusic((byte) 2,false,0);//FANFARRIA DE COMPLETE LEVEL
                        musicChanged =true;
                    }
                    // From here on the player is held frozen, and this block runs every frame
                    // while the completion screen stays up.
                    Player.setFreeze(true);//CONGELAMOS AL PLAYER UNA VEZ QUE HA COMPLETADO EL LEVEL
                    // Levels without a case here, the four boss levels, leave the count at 0; draw
                    // does not show the count on those levels.
                    iShowBooms = 0;
                    switch(SP.LEVEL){
                        case 0:
                            iShowBooms = SavedData.getBombsLevel(map11_bombs_deactivated);
                         break;
                        case 1:
                            iShowBooms = SavedData.getBombsLevel(map12_bombs_deactivated);
                         break;
                        case 2:
                            iShowBooms = SavedData.getBombsLevel(map13_bombs_deactivated);
                         break;
                        case 4:
                            iShowBooms = SavedData.getBombsLevel(map21_bombs_deactivated);
                         break;
                        case 5:
                             iShowBooms = SavedData.getBombsLevel(map22_bombs_deactivated);
                         break;
                        case 6:
                              iShowBooms = SavedData.getBombsLevel(map23_bombs_deactivated);
                         break;
                        case 8:
                             iShowBooms = SavedData.getBombsLevel(map31_bombs_deactivated);
                         break;
                        case 9:
                            iShowBooms = SavedData.getBombsLevel(map32_bombs_deactivated);
                         break;
                        case 10:
                            iShowBooms = SavedData.getBombsLevel(map33_bombs_deactivated);
                         break;
                        case 12:
                            iShowBooms = SavedData.getBombsLevel(mapbonus1_bombs_deactivated);
                         break;
                        case 13:
                            iShowBooms = SavedData.getBombsLevel(mapbonus2_bombs_deactivated);
                         break;
                        case 14:
                            iShowBooms = SavedData.getBombsLevel(mapbonus3_bombs_deactivated);
                         break;
                    }
                }
                
                // Completion needs the same delay and a fire press. A boss level first marks its
                // boss: on level 7, "1000" becomes "1" + '0' + "1" + '0' = "1010". The data is
                // then saved and the bomb value reloaded.
                if (!SP.TouchDevice) {
                     if((int)System.currentTimeMillis()-time>endDelay && SP.pressFire){
                        switch(SP.LEVEL){
                            case 3:
                                  boss_list = "11"+boss_list.charAt(2)+boss_list.charAt(3);
                                  break;
                            case 7:
                                  boss_list = "1"+boss_list.charAt(1)+"1"+boss_list.charAt(3);
                                  break;
                            case 11:
                                  boss_list = "1"+boss_list.charAt(1)+boss_list.charAt(2)+"1";
                                  break;
                            case 15:// BONUS STAGE
                                   JavaMenu.bonus_boss_defeated = 1;
                                   break;
                                  
                            }
                        Gfx.DeleteGameData();
                        SavedData.SaveData(2);
                        bufferBombs(); // LLAMAMOS AL METODO PARA QUE INICIE LAS BOMBAS DESCONECTADAS DEL LEVEL
                        SP.pressFire =false;
                          // Once all four characters are '1', and only the first time, state 15 is
                          // entered instead of the usual next state; after that, completing a boss
                          // level goes to state 12 and any other level to 13.
                          if(boss_list.equals("1111") && msg_game_completed_showed == -1){
                               msg_game_completed_showed = 1;
                               SP.changeState(15,true);
                        }else
                            switch(SP.LEVEL){
                                case 3:
                                case 7:
                                case 11:
                                case 15:
                                   SP.changeState(12,true);
                                  break;
                                default:
                                    SP.changeState(13, true);
                             }
                        }
                    }else{
                         // Same flow as the key branch above, except that ms_touch_action is also
                         // set to 2 and the next state is picked from LEVEL % 4.
                         if((int)System.currentTimeMillis()-time>endDelay && SP.pressFire){
                             switch(SP.LEVEL){
                                case 3:
                                      boss_list = "11"+boss_list.charAt(2)+boss_list.charAt(3);
                                      break;
                                case 7:
                                      boss_list = "1"+boss_list.charAt(1)+"1"+boss_list.charAt(3);
                                      break;
                                case 11:
                                      boss_list = "1"+boss_list.charAt(1)+boss_list.charAt(2)+"1";
                                      break;
                                case 15:// BONUS STAGE
                                       JavaMenu.bonus_boss_defeated = 1;
                                       break;
                                }

                            Gfx.DeleteGameData();   
                            SavedData.SaveData(2);
                            bufferBombs();
                            SP.pressFire = false;
                            SP.ms_touch_action = 2;
                           if (boss_list.equals("1111") && msg_game_completed_showed == -1) {
                                    msg_game_completed_showed = 1;
                                    SP.changeState(15,true);
                                    }else{
                                    // Boss levels (3, 7, 11, 15) go to state 12, as with keys.
                                    SP.changeState(SP.LEVEL % 4 == 3 ? 12 : 13, true);
                                    }            
                    }
                }
            }
        }
    }//update


    /**
     * Paints 30 horizontal bands, each 320 / 30 = 10 pixels high, blending from the world's first
     * colour to its second. Each channel's step is kept in fixed point with 16 fractional bits. In
     * world 0 the red step is (-74 << 16) / 30 = -161655, so band 29 has red 255 + (29 × -161655
     * >> 16) = 255 - 72 = 183.
     */
    public static void drawGradientBackground(Graphics g){
        int steps = 30;
        int color1 = STAGE_COLORS[SP.WORLD][0];
        int color2 = STAGE_COLORS[SP.WORLD][1];
       
        int width = 240;
        int height = 320;

        int x= 0;
        int y = 0;

        // 30 bands of 10 pixels cover only 300 rows, so the last band below is drawn 30 pixels
        // taller to reach past the bottom edge.
        int stepSize = height/steps;

        int[] color1RGB = new int[] {
            (color1 >> 16 & 0xFF),
            (color1 >> 8 & 0xFF),
            (color1 & 0xFF)
        };

         int[] color2RGB= new int[] {
            (color2 >> 16) & 0xFF,
            (color2 >> 8) & 0xFF,
            color2 & 0xFF
        };

         // Each channel's difference is shifted left 16 bits before dividing by the band count, so
         // the per-band step keeps a fractional part that integer division alone would drop.
         int[] colorCalc= new int[] {
            ((color2RGB[0]-color1RGB[0])<<16)/(steps),
            ((color2RGB[1]-color1RGB[1])<<16)/(steps),
            ((color2RGB[2]-color1RGB[2])<<16)/(steps)
         };

         for (int i=0; i<steps; i++) {
            // Every channel stays between its two end values, so each fits in 8 bits and the
            // shifts and ORs cannot carry into the next channel.
            g.setColor((color1RGB[0]+((i*colorCalc[0])>>16))<<16 | (color1RGB[1] +((i*colorCalc[1])>>16))<<8 | color1RGB[2] +((i*colorCalc[2])>>16));
            if ( i!=steps-1) g.fillRect(x, y+i*stepSize, width, stepSize);
            else g.fillRect(x, y+i*stepSize, width, stepSize+30);
         }
    }
     /**
      * Deactivated-bomb count shown in the completion box; update sets it from
      * SavedData.getBombsLevel on ordinary levels.
      */
     private static int iShowBooms;
    /**
    * Metodo que pinta el mapa, los enemigos y la situación actual
    */
    public static void draw(Graphics g,int _iState) {
        
        switch(_iState){
        case 50:
        	// The translation stays in effect for everything this frame draws afterwards, so the
        	// map, sprites, HUD and flash all shift by temblor pixels.
        	if(SP.isFastDevice && !Player.isDead()){
         
                g.translate(temblor,0);
               
            }
                
                // The enemies below are drawn in a fixed order over the map, and each drawn later
                // covers the ones before; obstacles and bombs come after the player and so cover
                // it.
                paintMap(g);// pintamos el mapa

                if (containers.length > 0) {
                    for (int i = 0; i < containers.length; i++) {
                        if (containers[i].isNearPlayer()) {
                            containers[i].Paint(g);
                        }
                    }
                    
                }
                // The saw sprite is shared by all saws, so its frame is advanced once per draw
                // rather than once per saw.
                Gfx.sierra.nextFrame();//Siguiente frame de la sierra
                for (int i = 0; i < eSierra.length; i++) {
                    // Enemies are drawn only when getNear is true. This loop has no length check,
                    // since looping over an empty array does nothing anyway.
                    if (eSierra[i].getNear()) {
                        eSierra[i].paint(g);
                    }
                }
                if (eBasico.length>0) {
                    for (int i = 0; i < eBasico.length; i++) {
                        if (eBasico[i].getNear()) {
                            eBasico[i].paint(g);
                        }
                    }
                }

                if (eBasico2.length > 0) {
                    for (int i = 0; i < eBasico2.length; i++) {
                        if (eBasico2[i].getNear()) {
                            eBasico2[i].paint(g);
                        }
                        // Bullets are drawn for every shooter, near or not, matching update, which
                        // moves them all.
                        eBasico2[i].paintBullet(g);
                    }
                }
                if (ePatrulla.length > 0) {
                    for (int i = 0; i < ePatrulla.length; i++) {
                        if (ePatrulla[i].getNear()) {
                            ePatrulla[i].paint(g);
                        }
                    }
                }
                if (eLaser.length > 0) {
                    for (int i = 0; i < eLaser.length; i++) {
                        if (eLaser[i].getNear()) {
                            eLaser[i].paint(g);
                        }
                    }
                }
                if (eMina.length > 0) {
                    for (int i = 0; i < eMina.length; i++) {
                        if (eMina[i].getNear()) {
                            eMina[i].paint(g);
                        }
                    }
                }
                if (Player.checkMeta) {
                    
                    if(!isWorld4){
                        // The exit is placed in world space and shifted by the camera, anchored at
                        // its bottom centre, 32 pixels right of metaX (16 on levels 12 to 14).
                        g.drawImage(Gfx.exit,metaX - getScrollX() + 32, metaY - getScrollY(), Graphics.HCENTER | Graphics.BOTTOM);
                    }else{
                      g.drawImage(Gfx.exit,metaX - getScrollX() + 16, metaY - getScrollY(), Graphics.HCENTER | Graphics.BOTTOM);
                        
                    }
                }
                
                Player.paint(g);
                if (littleBad != null) {
                    littleBad.Paint(g);
                }
                if (spider != null) {
                    spider.Paint(g);
                }
                if (madTank != null) {
                    madTank.Paint(g);
                }
                if (bazuka != null) {
                    bazuka.Paint(g);
                }
                if (eBomba.length > 0) {
                    for (int i = 0; i < eBomba.length; i++) {
                        if (eBomba[i].getNear()) {
                            eBomba[i].paint(g);
                        }
                    }
                }
                if (eObstaculo.length > 0) {
                    for (int i = 0; i < eObstaculo.length; i++) {
                        if (eObstaculo[i].getNear()) {
                            eObstaculo[i].paint(g);
                        }
                    }
                }
                
                if (!Player.isDead() && !isInTheGetho) {
                        HUD(g);
                } else {
                    if (Player.isDead()) {
                        
                        // Builds a box around the text: the left cap ends at the text's left edge,
                        // centre pieces are tiled while their start lies inside the text width,
                        // and the right cap starts at the text's right edge. For text 100 wide and
                        // 16-pixel pieces, pieces 0 to 6 are drawn (6 × 16 = 96 < 100), covering
                        // 112 pixels; the last one runs under the right cap, which is drawn after
                        // it.
                        txtWidth = FntManager.StringWidth(1, SP.languageArray[34]);
                       
                        g.drawImage(Gfx.red_box_left,120- (txtWidth >> 1), 160, Graphics.VCENTER|Graphics.RIGHT);
                        for (int i = 0; i * Gfx.red_box_center.getWidth() < txtWidth; i++) {
                            g.drawImage(Gfx.red_box_center, 120 - (txtWidth >> 1) + i * Gfx.red_box_center.getWidth(), 160, Graphics.VCENTER|Graphics.LEFT);
                        }
                        g.drawImage(Gfx.red_box_right,120+ (txtWidth >> 1), 160,Graphics.VCENTER|Graphics.LEFT);
                        FntManager.DrawFont(g, 1, SP.languageArray[34], 120, 160, Graphics.VCENTER|Graphics.HCENTER, -1);
                    } else if(isInTheGetho){
                        g.setColor(0xF9DA65);
                        txtWidth = FntManager.StringWidth(1, SP.languageArray[33]);

                        g.drawImage(Gfx.green_box_left,120- (txtWidth >> 1), 117, Graphics.VCENTER|Graphics.RIGHT);
                        for (int i = 0; i * Gfx.green_box_center.getWidth() < txtWidth; i++) {
                            g.drawImage(Gfx.green_box_center, 120 - (txtWidth >> 1) + i * Gfx.green_box_center.getWidth(), 117, Graphics.VCENTER|Graphics.LEFT);
                        }
                        g.drawImage(Gfx.green_box_right,120 + (txtWidth >> 1), 117,Graphics.VCENTER|Graphics.LEFT);
                        
                        FntManager.DrawFont(g, 1, SP.languageArray[33], 120, 117, Graphics.VCENTER|Graphics.HCENTER, -1);
                        // The bomb count is shown only on levels other than 3, 7, 11 and 15. The
                        // box is red below 4 bombs and green at 4.
                        if(SP.LEVEL!=3 && SP.LEVEL!=7 && SP.LEVEL!=11 && SP.LEVEL!=15){
                            txtWidth = FntManager.StringWidth(1,SP.languageArray[35] + "  " + iShowBooms +" / 4");

                            if(iShowBooms <4){
                                g.drawImage(Gfx.red_box_left,120- (txtWidth >> 1), 213, Graphics.VCENTER|Graphics.RIGHT);
                                for (int i = 0; i * Gfx.red_box_center.getWidth() < txtWidth; i++) {
                                    g.drawImage(Gfx.red_box_center, 120 - (txtWidth >> 1) + i * Gfx.red_box_center.getWidth(), 213, Graphics.VCENTER|Graphics.LEFT);
                                }
                                g.drawImage(Gfx.red_box_right,120 + (txtWidth >> 1), 213,Graphics.VCENTER|Graphics.LEFT);
                            }else{
                                g.drawImage(Gfx.green_box_left,120- (txtWidth >> 1), 213, Graphics.VCENTER|Graphics.RIGHT);
                                for (int i = 0; i * Gfx.green_box_center.getWidth() < txtWidth; i++) {
                                    g.drawImage(Gfx.green_box_center, 120 - (txtWidth >> 1) + i * Gfx.green_box_center.getWidth(), 213, Graphics.VCENTER|Graphics.LEFT);
                                }
                                g.drawImage(Gfx.green_box_right,120 + (txtWidth >> 1), 213,Graphics.VCENTER|Graphics.LEFT);

                            }
                            // Language 5 writes the pair in the reverse order, "4 / n", with the
                            // same label.
                            if(Define.iLanguage != 5){
                                 FntManager.DrawFont(g, 1,SP.languageArray[35] + "  " + iShowBooms +" / 4", 120, 213, Graphics.VCENTER|Graphics.HCENTER, -1);
                            }else{
                                 FntManager.DrawFont(g, 1,SP.languageArray[35] + " 4 / " +iShowBooms +" ", 120, 213, Graphics.VCENTER|Graphics.HCENTER, -1);
                                               
                            }
                        }
                    }
                }
                // During animation 15, once its frame passes 16, the screen is filled white on
                // frames where SP.isModule returns true. The check uses iFrame on fast devices and
                // isPaintingScreen on others. The fill is narrowed by temblor on both sides.
                if (!isInTheGetho) {
                    if (Player.getAnimation() == 15 ) {
                        if (Player.getFrame() > 16) {
                                if(SP.isFastDevice){
                                    if(SP.isModule(SP.iFrame)){
                                    g.setClip(0, 0, 240, 320);
                                    g.setColor(0xFFFFFFFF);
                                    g.fillRect(temblor, 0, 240 - (temblor<<1), 320);
                                    }
                                }else{
                                    if(SP.isModule(SP.isPaintingScreen)){
                                    g.setClip(0, 0, 240, 320);
                                    g.setColor(0xFFFFFFFF);
                                    g.fillRect(temblor, 0, 240 - (temblor<<1), 320);
                                    }
                                }
                        }

                    }
                }
        break;
        }
        
       
    }
    
    /**
     * Life bar, magic bar, bomb counter, touch or key controls and the boss bar, all placed from
     * the same 10-pixel margin.
     */
    private static void HUD(Graphics g){
            //BARRA DE VIDA-------------------------------------------------------------
            int XHud =0;
            XHud = 10;
            g.setColor(BLACK);
            g.fillRect(XHud, XHud+0, long_pixel_total_magic, long_pixel_high_magic);
            g.setColor(RED);
            // The red fill's width comes from Player.getLifeDelta and is painted over the black
            // background before the frame image, so the image's transparent parts show the level.
            g.fillRect(XHud, XHud+0, Player.getLifeDelta(), long_pixel_high_magic);
            g.drawImage(Gfx.hudLife, XHud, XHud+0, 0);
            g.setColor(0x0);
            g.fillRect(XHud, XHud+long_pixel_high_magic + 0, long_pixel_total_magic, long_pixel_high_magic >> 1);
            // With magic active, the bar blinks: frames where iPaintFrame % 16 is 9 to 15 are
            // black, and 0 to 8 are green.
            if (!Player.isMagic)    {
                g.setColor(0xFF0EE50E);
            } else {
                if (SP.iPaintFrame % 16 > 8) {
                    g.setColor(BLACK);
                } else {
                    g.setColor(0xFF0EE50E);
                }
            }
            g.fillRect(XHud, XHud+long_pixel_high_magic + 0, Player.getMagicDelta(), long_pixel_high_magic >> 1);
            g.drawImage(Gfx.hudMagic, XHud, XHud+long_pixel_high_magic + 0, 0);
            if (showHud) {
                //CONTADOR DE BOMBAS PARA LA MUNICIÓN
                g.drawImage(Gfx.hudCountBombs, XbombHud, XHud, 20);
                //DIBUJAREMOS LOS BOTONES EN FUNCIÓN DEL NÚMERO COGIDO
                switch(numberBombs){
                case 0:
                    Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 4, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                    Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 28, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 52, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 76, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                break;
                case 1:
                     Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 4, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                    Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 28, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 52, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 76, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                break;
                case 2:
                    Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 4, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                    Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 28, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 52, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 76, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                break;

                case 3:
                    Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 4, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                    Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 28, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 52, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(0);
                    Gfx.sBotonBomb.setPosition(XbombHud + 76, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                break;
                case 4:
                     Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 4, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                    Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 28, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 52, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                     Gfx.sBotonBomb.setFrame(1);
                    Gfx.sBotonBomb.setPosition(XbombHud + 76, XHud + 23);
                    Gfx.sBotonBomb.paint(g);
                break;
                }
            }
            // On touch devices the pad and buttons are drawn only while the player is alive and
            // the level is running; the pause button is drawn even when showPad is false.
            if(SP.TouchDevice){// CONTROLES TÁCTILES
                if(!Player.isDead() && !isInTheGetho){
                    if(SP.showPad){
                        g.drawImage(Gfx.touchDirection, touchDirectionX, touchDirectionY ,0);
                    // While a direction is held: inside the pad radius the ball follows the finger
                    // (the current point when ms_touch_action is 3, the starting point otherwise);
                    // outside it, the ball sits on the rim at xpad, ypad. With no direction held
                    // it rests at the pad centre.
                    if(SP.ms_touch_action!= 1 && pressingDirection ){
                         if(distanceBallPad < touchDirectionWidth>>1){
                             if (SP.ms_touch_action == 3) {
                               g.drawImage(Gfx.padBall, SP.ms_iScreenTouched_X, SP.ms_iScreenTouched_Y ,Graphics.HCENTER | Graphics.VCENTER);
                             }else{
                               g.drawImage(Gfx.padBall, SP.ms_iScreenOrigin_X, SP.ms_iScreenOrigin_Y ,Graphics.HCENTER | Graphics.VCENTER);
                               
                             }
                         }else{
                             g.drawImage(Gfx.padBall, xpad, ypad ,Graphics.HCENTER | Graphics.VCENTER);
                         }
                    }else{
                        g.drawImage(Gfx.padBall, touchDirectionX+ (touchDirectionWidth>>1), touchDirectionY + (touchDirectionWidth>>1) ,Graphics.HCENTER | Graphics.VCENTER);
                    }

                        g.drawImage(Gfx.touchFist, touchFistX ,touchFistY, 0);
                        g.drawImage(Gfx.touchJump, touchFistX- touchButtomWidht ,touchMagicY, 0);
                        
                        // The button drawn above the fist is shown only while the player has
                        // magic.
                        if( Player.isMagic){
                            g.drawImage(Gfx.touchMagic, touchFistX ,touchJumpY, 0);
                       }
                     }
                g.drawImage(Gfx.btn_pause, 240, 0, Graphics.RIGHT | Graphics.TOP);

                }
            }else{
                // Without touch, the pause button sits in the bottom-right corner and the magic
                // button, when available, in the bottom-left.
                g.drawImage(Gfx.btn_pause, 240- Gfx.btn_pause.getWidth(),320 - Gfx.btn_pause.getHeight(), 0);
                if( Player.isMagic){
                    g.drawImage(Gfx.btn_magic, 0, 320, Graphics.LEFT | Graphics.BOTTOM);
                 }
            }
            // Drawn last so the boss bar lies over the other HUD parts; drawBossBar draws nothing
            // on other levels.
            drawBossBar(g);//PINTAMOS LA BARRA DE VIDA DE CADA BOSS
     }
    /**
     * Metodo que determina la logica del mapa, a que velocidad se mueve, cuando hay colisiones, cuando parar la camara, ...
     */
    public static void logicMap() {
        // When the camera is free, its speeds follow the player; when it is stopped, both speeds
        // take the player's plain speed and plusCam moves one pixel per call toward zero.
        if (!stopCamera) {
            if (Player.isPlayerJumping()) {
                speedCamX = Player.getSpeedJumping();
                speedCamY = Player.getAceleration();
                if (Player.getAnimation() == 9) {
                    speedCamY = Player.getSpeed() << 1;
                }
                // A player more than 320 pixels below the camera's top has fallen off the screen:
                // the camera stops, the player stops, and a living player is marked to die and
                // loses 150 life.
                if (Player.getY() - getScrollY() > 320) {
                    stopCamera(true);
                    Player.stopSpeedPLayer();
                    if (!Player.isDead()) {
                        Player.playerMustDie();
                        Player.lessLife(150, Player.getOrientation(), false, true);
                    }
                }
                //La cámara sube más rápido si el player está cerca del borde superior
                if (Player.getY() - getScrollY() < (Player.getHeight() << 1)) {
                    speedCamY = Player.getSpeed() << 1;
                }
            } else {
                speedCamX = Player.getSpeed();
                // On the ground, below y 214 on screen the vertical speed is the negated
                // acceleration; higher up it is twice the player's speed.
                if (Player.getY() - getScrollY() > 214) {
                    speedCamY = -Player.getAceleration();
                } else {
                    speedCamY = Player.getSpeed() << 1;
                }
            }

            //Controlamos el movimiento de la cámara cuando el Player cambia de Orientación
           if (Player.getAnimation() != 17) {
                if (Player.getOrientation()) {
                    plusCam = -DELTA_PLUSCAM;
                } else {
                    plusCam = DELTA_PLUSCAM;
                }
           } else {
                plusCam = 0;
            }
        } else {
            speedCamX = Player.getSpeed();
            speedCamY = Player.getSpeed();
            if (plusCam > 0) {
                plusCam--;
            }
            if (plusCam < 0) {
                plusCam++;
            }
        }
        //CONTROLAR EL MOVIMIENTO DE LA CAMARA EN LOS EJES X e Y ---------------------------------------------------------------------------------
        if (camaraXinicial > 32) {
            if (camaraXinicial > camaraXfinal + (speedCamX << 1) - plusCam) {
                scrollX -= speedCamX << 1;
                camaraXinicial -= speedCamX << 1;
            } else if (camaraXinicial > camaraXfinal + speedCamX - plusCam) {
                scrollX -= speedCamX;
                camaraXinicial -= speedCamX;
            } else if (camaraXinicial > camaraXfinal - plusCam) {
                camaraXinicial--;
                scrollX--;
            }
        }
        
        if (camaraXinicial < limitMapRight) {
            if (camaraXinicial < camaraXfinal - (speedCamX << 1) - plusCam) {
                scrollX += speedCamX << 1;
                camaraXinicial += speedCamX << 1;
            } else if (camaraXinicial < camaraXfinal - speedCamX - plusCam) {
                scrollX += speedCamX;
                camaraXinicial += speedCamX;
            } else if (camaraXinicial < camaraXfinal - plusCam) {
                camaraXinicial++;
                scrollX++;
            }
        }

        // Vertical easing uses one full speed step while the gap is more than twice the speed,
        // then single pixels. Moving the camera down is allowed only when the player is not
        // jumping or is in animation 9.
        if (camaraYinicial > camaraYfinal + (speedCamY << 1)) {
            scrollY -= speedCamY;
            camaraYinicial -= speedCamY;
        } else if (camaraYinicial > camaraYfinal) {
            camaraYinicial--;
            scrollY--;
        }

        if (Player.jumping == false || Player.getAnimation() == 9) {
            if (camaraYinicial < camaraYfinal - (speedCamY << 1)) {
                scrollY += speedCamY;
                camaraYinicial += speedCamY;

            } else if (camaraYinicial < camaraYfinal) {
                camaraYinicial++;
                scrollY++;
            }
        }

        // Only one of these four folds happens per call, and horizontal ones come first, so a
        // frame that moves more than 32 pixels finishes folding over the next calls.
        if (scrollX >= 32) {
            nextTileScroll++;
            scrollX -= 32;
        } else if (scrollX <= -32) {
            nextTileScroll--;
            scrollX += 32;
        } else if (scrollY >= 32) {
            nextTileScroll += 80;
            scrollY -= 32;
        } else if (scrollY <= -32) {
            nextTileScroll -= 80;
            scrollY += 32;
        }


        // nextTile counts cells read from the map relative to nextTileScroll; after each row of 10
        // it jumps by 80 - 10 = 70 to the same column on the next map row. With nextTileScroll 0,
        // row -1 reads cells 0 to 9 and row 0 reads 80 to 89.
        int nextTile = 0;
        int nextColumna = 0;
        int nextMatrixPaint = 0;
        // El mapa tiene 80 tiles por fila
        for (int fila = -1; fila < 12; fila++) {
            try {
                for (int columna = -1; columna < 9; columna++) {
                    getTile = Gfx.tileMapMatrix[nextTile + nextTileScroll];
                    // Codes are stored plus one, so an empty tile (0) becomes 1 and an unreadable
                    // cell can be stored as 0. paintMap subtracts 2, so code 1 draws tile[0] and
                    // code 0 draws nothing.
                    matrixPaint[nextMatrixPaint] = (byte) (getTile + 1);
                    // Solid codes ask the player to resolve a block collision and platform codes a
                    // land-from-above check, both at the tile's screen position (32 × column -
                    // scrollX, 32 × row - scrollY). Negative shadowed codes match neither list.
                    if ( getTile !=0){
                        switch (getTile) {
                            case 1:
                            case 2:
                            case 3:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 43:
                            case 44:
                                getXtile = 32 * columna - scrollX;
                                getYtile = 32 * fila - scrollY;
                                Player.checkBlock(getXtile, getYtile);
                            break;
                            case 5:
                            case 12:
                            case 13:
                            case 14:
                                getXtile = 32 * columna - scrollX;
                                getYtile = 32 * fila - scrollY;
                                Player.checkCollisionPlatform(getXtile, getYtile);
                            break;
                        }
                    }
                    getTile = Gfx.tileMapMatrixAtrezzo[nextTile + nextTileScroll];
                     try{
                    // The decoration layer adds its own platform codes, so a platform can sit in
                    // either layer.
                    switch (getTile) {//MAS PLATAFORMAS DEL ATREEZO
                        case 3:
                        case 5:
                        case 9: 
                        case 10:
                        case 11: 
                        case 12:
                        case 13:    
                        case 14:
                            getXtile = 32 * columna - scrollX;
                            getYtile = 32 * fila - scrollY;
                            Player.checkCollisionPlatform(getXtile, getYtile);
                        break;
                    }
                        matrixPaintAtrezzo[nextMatrixPaint] = (byte) (getTile + 1);
                    }catch(Exception e){
                       
                    }

                    nextMatrixPaint++;
                    nextTile++;
                    nextColumna++;
                }

            } catch (Exception e) {
                // A row that throws, such as a row above the map while nextTileScroll is negative,
                // is filled with 0 in matrixPaint and -1 in the decoration buffer, which paintMap
                // treats as empty.
                try{
                    for (int columna = -1; columna < 9; columna++) {
                        getTile = -1;// NUESTROS TILES COMIENZAN DESDE EL 0 POR ELLO PARTIMOS DE -1
                        matrixPaint[nextMatrixPaint] = (byte) (getTile + 1);
                        matrixPaintAtrezzo[nextMatrixPaint] = (byte) (getTile);
                        nextMatrixPaint++;
                        nextTile++;
                        nextColumna++;
                    }
                }catch(Exception ex){
                    
                }
            }
            // nextColumna counts the cells stepped in this row, so the jump takes nextTile to the
            // start of the window's next map row.
            nextTile += 80 - nextColumna;
            nextColumna = 0;
        }
    }

    public static void paintMap(Graphics g) {
        // The fixed background moves 1/8 as fast as the camera: a camera Y of 890 puts it at 0,
        // and 570 gives (890 - 570) >> 3 = 40.
        int scrollYfondo = (-(camaraYinicial-890)) >>3;
        // The two fills cover whatever the background image leaves bare. Above its middle they use
        // the world's top colour and below it the bottom colour, so the image's edges meet a
        // matching plain colour as it scrolls.
        int fillRectY  = scrollYfondo+(Gfx.fondoFijo.getHeight() >> 1);

        switch (SP.WORLD) {
            case 0:
                g.setColor(0xFFFFF7);
                g.fillRect(0, 0, 240, fillRectY);
                g.setColor(0xB5B5BD);
                g.fillRect(0, fillRectY, 240, 320 - scrollYfondo);
                break;

            case 1:
                
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, fillRectY);
                g.setColor(0x013C58);
                g.fillRect(0, fillRectY, 240, 320-scrollYfondo);
                break;

            case 2:
                
                g.setColor(0x040C05);
                g.fillRect(0,0, 240,fillRectY);
                g.setColor(0x8BBA53);
                g.fillRect(0, fillRectY, 240, 320-scrollYfondo);
                break;

            case 3:

                g.setColor(0x4CB1F2);
                g.fillRect(0, 0, 240, fillRectY);
                g.setColor(0x320E07);
                g.fillRect(0, fillRectY, 240, 320-scrollYfondo);
                break;
        }

        if (Gfx.fondoFijo != null) {
            g.drawImage(Gfx.fondoFijo, 0, scrollYfondo, 0);
            g.drawImage(Gfx.fondoFijoMirror, 120, scrollYfondo, 0);

            if(Gfx.fondoScroll != null){
                // The layer moves at a quarter of the camera speed and is drawn twice to wrap.
                // Java's % keeps the dividend's sign, so the first copy starts between -capa1Width
                // and 0 and the second right after it. With camera X 1000 and width 200, -250 %
                // -200 = -50 and the copies sit at -50 and 150.
                g.drawImage(Gfx.fondoScroll, ((-camaraXinicial >> 2) % -capa1Width), (-(camaraYinicial-890)) >>3, 0);
                g.drawImage(Gfx.fondoScroll, capa1Width + (-camaraXinicial >> 2) % capa1Width, (-(camaraYinicial-890)) >>3, 0);
            }
        }

        int nextPaint = 0;
        int tilePaint = 0;
        int nextPaintAtrezzo =0;
        int tilePaintAtrezzo =0;

        try {
            //Pintamos los tiles del mapa y el Atrezzo----------------------------------------
            for (int fila = 0; fila < 13; fila++) {
                for (int columna = 0; columna < 10; columna++) {
                    // Row and column 0 here match row and column -1 in logicMap, so each tile is
                    // drawn at (32 × column) - scrollX - 32.
                    tilePaint = matrixPaint[nextPaint] - 2;
                    // In world 0, cells with index 34 or 29 first get a square of the current
                    // animated colour, which shows through the transparent parts of the tile image
                    // drawn next.
                    if (SP.WORLD == 0) {//DIBUJO ANIMADO
                        
                        if (tilePaint == 34) {
                            g.setColor(COLOR_ANIMATED_NORMAL);
                            g.fillRect((columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 32, 32);
                        }
                       if(tilePaint == 29){
                            g.setColor(COLOR_ANIMATED_FLASH);
                            g.fillRect((columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 32, 32);

                      }
                        
                     
                    }
                    if (tilePaint >= 0) {
                        g.drawImage(Gfx.tile[tilePaint], (columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 0);
                    } else if (tilePaint < -2) {
                        g.drawImage(Gfx.tile[ -tilePaint - 2], (columna << 5) - scrollX - 32, (fila << 5) - scrollY-32, 0);
                        g.drawImage(Gfx.shadow, (columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 0);
                    }
                    //ATREEZZZOOOOOOO
                    tilePaintAtrezzo = matrixPaintAtrezzo[nextPaintAtrezzo] - 2;
                    if (tilePaintAtrezzo >= 0) {
                        if (SP.WORLD == 1  && (tilePaintAtrezzo == 32 || tilePaintAtrezzo ==33) ) {//DIBUJO ANIMADO
                            g.setColor(COLOR_ADVERT);
                            g.fillRect((columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 32, 32);
                        }
                        int moreDown=0;
                        // In world 3, decoration index 17 is drawn 4 pixels lower.
                        if(SP.WORLD == 3 && tilePaintAtrezzo ==17){
                            moreDown = 4;
                        }
                        g.drawImage(Gfx.tile[tilePaintAtrezzo], (columna << 5) - scrollX- 32, (fila << 5) - scrollY-32+moreDown, 0);
                    }

                    nextPaintAtrezzo++;
                    nextPaint++;
                }
            }
            nextPaintAtrezzo=0;
            tilePaintAtrezzo = 0;
            //LAS LUCES DEL ATREEZO SE PINTAN DESPUÉS, ENCIMA DE LOS TILES
            for (int fila = 0; fila < 13; fila++) {
                for (int columna = 0; columna < 10; columna++) {
                    tilePaintAtrezzo = matrixPaintAtrezzo[nextPaintAtrezzo] - 1;
                    if (tilePaintAtrezzo > 0) {
                        switch (tilePaintAtrezzo){
                            case 25://TILE LUZ SOPORTE 2 GORDA
                                g.drawImage(Gfx.light2, (columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 0);
                            break;
                             case 42://TILE LUZ DE SOPORTE
                                 g.drawImage(Gfx.light1, (columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 0);
                                break;
                        }
                    }
                    nextPaintAtrezzo++;
                }
            }
        } catch (Exception k) {
        }

    }
        //metodo que pinta el mapa sin parallax
    public static void paintReducedMap(Graphics g) {
        // Fills a plain colour per world, without the gradient or parallax layers, then draws
        // tiles the way paintMap does. It skips main indices 41, 24, 32 and 33, and the decoration
        // of any cell with one of those indices. Shadowed cells are not drawn here.
        switch(SP.WORLD){
        case 0:
            g.setColor(14342874);
            break;
        case 1:
            g.setColor(0x0940);
            break;
         case 2:
            g.setColor(0x3603);
            break;
        case 3: g.setColor(0x2E61E2);
            break;
        }
        g.fillRect(0, 0, 240, 320);
        int nextPaint = 0;
        int tilePaint = 0;
        int nextPaintAtrezzo =0;
        int tilePaintAtrezzo =0;
        
        try {
             for (int fila = 0; fila < 13; fila++) {
                for (int columna = 0; columna < 10; columna++) {
                    tilePaint = matrixPaint[nextPaint] - 2;
                    if (SP.WORLD == 0) {
                        if (tilePaint == 34) {// DIBUJO ANIMADO
                            g.setColor(COLOR_ANIMATED_NORMAL);
                            g.fillRect((columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 32, 32);
                        }
                       if(tilePaint == 29){ //DIBUJO ANIMADO
                            g.setColor(COLOR_ANIMATED_FLASH);
                            g.fillRect((columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 32, 32);

                      }
                        
                     
                    }
                    if (tilePaint >= 0 && tilePaint != 41 && tilePaint!=24 && tilePaint!=32 && tilePaint!=33) {// SI EL TILE NO CORRESPONDE A UN ATREEZO
                        g.drawImage(Gfx.tile[tilePaint], (columna << 5) - scrollX- 32, (fila << 5) - scrollY-32, 0);
                    }
                    tilePaintAtrezzo = matrixPaintAtrezzo[nextPaintAtrezzo] - 2;//ATREEZZO
                    if (tilePaintAtrezzo >= 0) {
                        int moreDown=0;
                        if(SP.WORLD == 3 && tilePaintAtrezzo ==17){
                            moreDown = 4;
                        }
                        if (tilePaint != 41 && tilePaint!=24 && tilePaint!=32 && tilePaint!=33) {// SI EL TILE NO CORRESPONDE A UN ATREEZO
                            g.drawImage(Gfx.tile[tilePaintAtrezzo], (columna << 5) - scrollX- 32, (fila << 5) - scrollY-32+moreDown, 0);
                        }
                    }

                    nextPaintAtrezzo++;
                    nextPaint++;
                }
            }
        }catch(Exception k){
            
        }
          
    }

    /**
     * Draws a 64 by 64 green square at the exit position relative to the camera.
     */
    private static void paintMeta(Graphics g) {
        g.setColor(0, 255, 0);
        g.fillRect(metaX - getScrollX(), metaY - getScrollY(), 64, 64);
    }

    /**
     * Starts at the row below _y, in the column of the horizontal centre, and steps down one row
     * at a time. The count includes the tile that stops it. From _y = 64 with a stopping code in
     * row 5, it reads rows 3, 4 and 5 and returns 3. With no stopping code below, the read passes
     * the end of the map and throws.
     */
    public static int getLimitLaserY(int _x, int _y, int _w) {//DEVUELVE LA DISTANCIA EN TILES DEL LASER HACIA ABAJO
        int distantLaser = 0;
        int tileY = 0;
        int numTile = 0;
        int tile = 0;
        tileY = _y  / 32;
        while (tile != 12 && tile != 14 && tile != 13 && tile != 9 && tile != 11 && tile != 10 && tile != 44 && tile != 43 && tile != 8 && tile != 2 && tile != 3) {
            numTile = (_x + (_w >> 1)) / 32 + 80 * (tileY+ 1);
            tile = Gfx.tileMapMatrix[numTile];
            tileY++;
            distantLaser++;
        }
        return distantLaser;
    }

    /**
     * Starts at the column after _x, in the row of the vertical centre, and steps right, counting
     * as getLimitLaserY does but with its own set of stopping codes. A step past column 79 reads
     * column 0 of the next map row.
     */
    public static int getLimitLaserX(int _x, int _y, int _h) {
        int distantLaser = 0;
        int tileX = 0;
        int numTile = 0;
        int tile = 0;
        tileX = _x / 32;
        while (tile != 2 && tile != 3 && tile != 9 && tile != 11 && tile != 10 && tile != 8 && tile != 7) {
            numTile = (tileX + 1) + 80 * ((_y + (_h >> 1)) / 32);
            tile = Gfx.tileMapMatrix[numTile];
            tileX++;
            distantLaser++;
        }
        return distantLaser;
    }

    /**
     * Metodo que asigna a la camara donde tiene que apuntar
     * @param _x donde se moverá la cámara en x
     * @param _y donde se moverá la cámara en y
     */
    public static void putCamara(int _x, int _y) {
        // Sets only the target; logicMap moves the drawn camera there over the following frames.
        camaraXfinal = _x;
        camaraYfinal = _y;
    }

    public static int getLongMagixPixels() {
        return long_pixel_simple_magic;
    }

    /**
     * Returns the position the camera is drawn at, not the sub-tile offset held in scrollX.
     */
    public static int getScrollX() {
        return camaraXinicial;
    }

    public static int getScrollY() {
        return camaraYinicial;
    }

    public static void moveCameraX(int _iDistanceX) {
    }

    public static void moveCameraY(int _iDistanceY) {
    }

    public static int getCameraX() {
        return camaraXfinal;
    }

    public static int getCameraY() {
        return camaraYfinal;
    }
    
    //FUNCIONES AUXILIARES PARA DETERMINAR EN QUE TIPO DE TILE ESTÁ SITUADO------------------------------------------------------------------------------------------
    public static int getTileX(int _x, int _y, int _w, int _h, boolean _direccionDerecha, boolean _isSierra) {

        int numTile = 0;
        int tileY = 0;
        int tile = 0;
        int tileUp = 0;
        tileY = (_y + _h) / 32;

        if (_direccionDerecha) {
            numTile = (_x + _w) / 32 + 80 * tileY;
        } else {
            numTile = _x / 32 + 80 * tileY;
        }
        tile = Gfx.tileMapMatrix[numTile];
        tileUp = Gfx.tileMapMatrix[numTile - 80];
        if (!_isSierra) {
            if (tile == 2) {
                tile = 0;
            }
        }
        switch (tileUp) {
            case 2:
            case 7:
            case 8:
                if (!_isSierra) {
                    return 0;
                }
        }
        return tile;
    }

    //IGUAL QUE getTileX PERO SOBRE LA CAPA DE ATREZZO
    public static int getTileXSpecialLowRes(int _x, int _y, int _w, int _h, boolean _direccionDerecha, boolean _isSierra) {
        int numTile = 0;
        int tileY = 0;
        int tile = 0;

        int tileUp = 0;
        tileY = (_y + _h) / 32;

        if (_direccionDerecha) {
            numTile = (_x + _w) / 32 + 80 * tileY;
        } else {
            numTile = _x / 32 + 80 * tileY;
        }
        tile = Gfx.tileMapMatrixAtrezzo[numTile];
        tileUp = Gfx.tileMapMatrixAtrezzo[numTile - 80];
        if (!_isSierra) {
            if (tile == 2) {
                tile = 0;
            }
        }
        switch (tileUp) {
            case 2:
            case 7:
            case 8:
                if (!_isSierra) {
                    return 0;
                }
        }
        return tile;
    }
//SIERRAS ALTAS
    public static int getTileXSierraUp(int _x, int _y, int _w, int _h, boolean _direccionDerecha) {

        int numTile = 0;
        int tileY = 0;
        int tile = 0;

        int tileUp = 0;
        tileY = (_y + _h) / 32;

        if (_direccionDerecha) {
            numTile = (_x + _w) / 32 + 80 * tileY;
        } else {
            numTile = _x / 32 + 80 * tileY;
        }
        tile = Gfx.tileMapMatrix[numTile];

        return tile;
    }

    /**
     * Reads the tile one row above or below the row holding the object's vertical centre, in the
     * column of its horizontal centre. Math.abs makes a shadowed tile report its positive code, so
     * -16 reads as 16.
     */
    public static int getTileY(int _x, int _y, int _w, int _h, boolean _direccionArriba) {
        int numTile = 0;
        int tileY = 0;
        int tile = 0;
        tileY = (_y + (_h >> 1)) / 32;
        if (_direccionArriba) {
            numTile = (_x + (_w >> 1)) / 32 + 80 * (tileY - 1);
        } else {
            numTile = (_x + (_w >> 1)) / 32 + 80 * (tileY + 1);
        }
        tile = Math.abs(Gfx.tileMapMatrix[numTile]);
        return tile;
    }

    /**
     * Takes height before width, unlike the other helpers. The row checked is (_y + _h - 32) / 32.
     * The number of columns checked is the distance to the player divided by 32, with the fraction
     * dropped. With _x 100 and the player at 200, three columns are checked, starting from the
     * right edge's column. Within 32 pixels of the player it checks none and returns false.
     */
    public static boolean checkWallBetweenPLayer(int _x, int _y, int _h, int _w) {
        boolean thereIsWall = false;
        int numTile = 0;
        int tileY = 0;
        int tile = 0;

        int numTilesBetween = 1;
        tileY = (_y + _h - 32) / 32;
        numTilesBetween = (Player.getX() - _x) / 32;
        for (int i = 0; i < Math.abs(numTilesBetween); i++) {
            if (numTilesBetween > 0) {
                numTile = (_x + _w) / 32 + 80 * tileY + i;
            } else {
                numTile = _x / 32 + 80 * tileY - i;
            }
            tile = Gfx.tileMapMatrix[numTile];
            switch (tile) {
                case 2:
                case 7:
                case 8:
                    thereIsWall = true;
                    break;
            }

        }
        return thereIsWall;
    }

    /**
     * Looks at one tile, in the column of _x and the row of (_y + _h - 32) / 32; the direction and
     * width arguments do not change the result.
     */
    public static boolean chechWallBullet (boolean _direction,int _x,int _y ,int _w,int _h){
         int tileY = 0;
         int numTile = 0;
         int tile = 0;
         boolean thereIsWall = false;
         tileY = (_y + _h - 32) / 32;
         numTile = _x  / 32 + 80 * tileY;
         tile = Gfx.tileMapMatrix[numTile];
        switch (tile) {
                case 2:
                case 7:
                case 8:
                    thereIsWall = true;
                    break;
            }

        return thereIsWall;
    }

    /**
     * Edges count as touching: a box spanning x 0 to 10 and one starting at x 10 overlap on that
     * axis because both comparisons allow equality.
     */
    public static boolean colision(int _x1, int _y1, int _w1, int _h1, int _x2, int _y2, int _w2, int _h2) {
        if (_x2 + _w2 >= _x1 && _x2 <= _x1 + _w1) {
            if (_y2 + _h2 >= _y1 && _y2 <= _y1 + _h1) {
                return true;
                
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Ignored while a shake is running, in god mode, or while the player is immune. The strength
     * is halved (_quakeStr × 8 >> 4), and above 32 it becomes 30. A value of 40 gives 20, and 70
     * gives 35, which becomes 30. A dead player gets its fields set but the shake is turned off at
     * once.
     */
    public static void setQuake(int _quakeStr) {
        if (!isQuake && !SP.GOD && !Player.isInmune()) {
            isQuake = true;
             quakeStr = ((_quakeStr * 8) >> 4);
            if (quakeStr > 32) {
                quakeStr = 30;
            }
            temblorPhase = 0;
            temblor = -(quakeStr>>1);
            if( Player.isDead()){
                isQuake = false;
            }
        }
    }
    public static boolean isQuake(){
        return isQuake;
    }
    /**
     * Each step moves temblor by the remaining amplitude, quakeStr - temblorPhase, in alternating
     * directions. With quakeStr 4, temblor starts at -2 and goes 2, -1, 1, 0; at phase 4 it is
     * reset to 0 and the shake ends.
     */
    public static void quake(){
        if (isQuake) {
            if (temblorPhase < quakeStr) {
                if (!isQuakeUp) {
                   temblor += ( quakeStr - temblorPhase);
                } else {
                     temblor += -quakeStr + temblorPhase;
                }

                temblorPhase++;
                isQuakeUp = !isQuakeUp;
            } else {
                temblor=0;
                isQuake = false;
                isQuakeUp = false;
            }
            
        }else{
            temblor=0;
        }
    }
//CONTROL DEL TEMBLOR DE LA PANTALLA LO HACEMOS DESDE LA CLASE GAME
    public static void quake2() {
        // Shakes by moving the camera and the player themselves rather than translating the
        // drawing. During animation 6 it halves and reverses the player's acceleration and ends.
        // During animation 15 it turns into a horizontal shake. A collision on the player, or god
        // mode, cancels it.
        if (!SP.GOD && !Player.isCollision) {
            if (isQuake) {
                if (Player.getAnimation() == 6) {
                    Player.setAceleration(-Player.getAceleration() >> 1);
                    isQuake = false;
                    return;
                } else if (Player.getAnimation() == 15) {//PASAMOS A UN TEMBLOR HORIZONTAL
                    if (quakeStr > 32) {
                        quakeStr = 31;
                    }
                    isQuake = false;
                    isQuakeHorizontal = true;
                    return;
                }
                if (temblorPhase < quakeStr) {
                    // While jumping, the scroll, the drawn camera and the player move together by
                    // the player's speed plus the remaining amplitude. On the ground only the
                    // camera target moves, and logicMap eases toward it.
                    if (Player.isPlayerJumping()) {
                        if (!isQuakeUp) {
                            scrollY += Player.getSpeed() + (quakeStr - temblorPhase);
                            Player.setPosition(Player.getX(), Player.getY() - (quakeStr - temblorPhase));
                            camaraYinicial += Player.getSpeed() + (quakeStr - temblorPhase);
                        } else {
                            scrollY -= Player.getSpeed() + (quakeStr - temblorPhase);
                            Player.setPosition(Player.getX(), Player.getY() + (quakeStr - temblorPhase));
                            camaraYinicial -= Player.getSpeed() + (quakeStr - temblorPhase);
                        }
                    } else {
                        if (!isQuakeUp) {
                            camaraYfinal += (speedCamY + (quakeStr - temblorPhase));
                        } else {
                            camaraYfinal -= (speedCamY + (quakeStr - temblorPhase));
                        }
                    }

                    isQuakeUp = !isQuakeUp;
                    temblorPhase++;
                } else {
                    isQuake = false;
                    isQuakeUp = false;
                    Player.setColision(false);
                }
            }
            // The horizontal shake moves the X scroll, the drawn camera and the player with the
            // same alternating amplitudes.
            if (isQuakeHorizontal) {
                if (temblorPhase < quakeStr) {
                    if (!isQuakeUp) {
                        scrollX += Player.getSpeed() + (quakeStr - temblorPhase);
                        Player.setPosition(Player.getX() + (quakeStr - temblorPhase), Player.getY());
                        camaraXinicial += Player.getSpeed() + (quakeStr - temblorPhase);
                    } else {
                        scrollX -= Player.getSpeed() + (quakeStr - temblorPhase);
                        Player.setPosition(Player.getX() - (quakeStr - temblorPhase), Player.getY());
                        camaraXinicial -= Player.getSpeed() + (quakeStr - temblorPhase);
                    }

                    isQuakeUp = !isQuakeUp;
                    temblorPhase++;
                } else {
                    isQuakeHorizontal = false;
                    isQuakeUp = false;
                    Player.setColision(false);
                }
            }


        } else {
            if (Player.isCollision) {
                isQuake = false;
                isQuakeUp = false;
            }
        }

    }
    /**
     * Turns the current touch into the SP key flags each frame. sk_left, pressingAction and
     * pressingDirection start false and are set again only by a matching zone. Touches within 10
     * pixels of the left or right edge, or at Y 315 or more, count as a release.
     */
    public static void touchControlLogic() {
        SP.sk_left = false;
        pressingAction =false;
        pressingDirection =false;      
        if(SP.ms_iScreenTouched_X <= 10 || SP.ms_iScreenTouched_Y >= 315 || SP.ms_iScreenTouched_X >= 230){
            pressingDirection =false;
            SP.pressLeft=false;
            SP.pressRight=false;
            SP.ms_touch_action = 1;
            SP.resetTouch();
        }
        if (!Player.isDead()) {//SI EL PLAYER NO ESTÁ MUERTO
            if (!isInTheGetho) {
                if(SP.ms_touch_action != 1){
                    if(SP.ms_touch_action == 2){
                        // The angle and distance use the starting point of the touch when
                        // ms_touch_action is 2 and the current point otherwise, both measured from
                        // the pad centre.
                        anglePad =  Math2D.getAngle360(SP.ms_iScreenOrigin_X, SP.ms_iScreenOrigin_Y, (touchDirectionX+  (touchDirectionWidth >>1)), touchDirectionY + (touchDirectionWidth >>1));

                    }else{
                        anglePad =  Math2D.getAngle360(SP.ms_iScreenTouched_X, SP.ms_iScreenTouched_Y, (touchDirectionX+  (touchDirectionWidth >>1)), touchDirectionY + (touchDirectionWidth >>1));

                    }
                    if(SP.ms_touch_action == 2){
                       // The value passed to Math2D.sqrt is twice the sum of the squared offsets:
                       // an offset of 30, 40 passes 2 × 900 + 2 × 1600 = 5000 rather than 2500.
                       distanceBallPad = (int) Math2D.sqrt ((Math2D.pow2(touchDirectionX+  (touchDirectionWidth >>1) - SP.ms_iScreenOrigin_X ) << 1) + (Math2D.pow2(touchDirectionY+  (touchDirectionWidth >>1) - SP.ms_iScreenOrigin_Y ) << 1));
                    }else{
                       distanceBallPad = (int) Math2D.sqrt ((Math2D.pow2(touchDirectionX+  (touchDirectionWidth >>1) - SP.ms_iScreenTouched_X ) << 1) + (Math2D.pow2(touchDirectionY+  (touchDirectionWidth >>1) - SP.ms_iScreenTouched_Y ) << 1));
                    }

                   // Both branches compute xpad and ypad the same way: the cosine and sine of the
                   // angle times the pad radius, shifted right by 10 and added to the pad centre.
                   // Only the inside case sets pressingDirection.
                   if(distanceBallPad < touchDirectionWidth >>1){
                       pressingDirection =true;
                        xpad = (int)Math2D.cos(anglePad-180) *(touchDirectionWidth>>1);
                        xpad >>=10;
                        xpad =  touchDirectionX + (touchDirectionWidth >>1) +xpad;
                        ypad = (int)Math2D.sin(anglePad) *(touchDirectionWidth>>1);
                        ypad >>=10;
                        ypad =  touchDirectionY + (touchDirectionWidth >>1) +ypad;
                   }else{
                        xpad = (int)Math2D.cos(anglePad-180) *(touchDirectionWidth>>1);
                        xpad >>=10;
                        xpad =  touchDirectionX + (touchDirectionWidth >>1) +xpad;
                        ypad = (int)Math2D.sin(anglePad) *(touchDirectionWidth>>1);
                        ypad >>=10;
                        ypad =  touchDirectionY + (touchDirectionWidth >>1) +ypad;
                   }
                   
                }else{
                    SP.pressLeft = false;
                    SP.pressRight = false;
                }
                // The pause zone is 1.5 button widths wide and 1.5 heights tall in the top-right
                // corner. A touch there sets sk_right and marks the touch as action 2.
                if(SP.ms_iScreenTouched_X > 240 - Gfx.btn_pause.getWidth()  - (Gfx.btn_pause.getWidth() >>1)&& SP.ms_iScreenTouched_Y < Gfx.btn_pause.getHeight() + (Gfx.btn_pause.getHeight() >>1)){
                        SP.sk_right = true;
                        SP.ms_touch_action = 2;
                   }

                   if (!SP.ms_isTouching_Screen) {
                        SP.resetTouch();
                        SP.resetControls();
                   }
                    // A release resets input only once; resetTouch stays set until an action 2
                    // touch arrives, so the reset is not repeated every frame.
                    if (SP.ms_touch_action == 1 && !resetTouch) {
                        SP.resetTouch();
                        SP.resetControls();
                        resetTouch = true;
                        pressTouchUp = false;
                        Player.startCountBigFist = false;
                  }
                  if(SP.ms_touch_action == 2) {
                        resetTouch = false;
                  }
                  
                // Direction and buttons are ignored during animation 15, and num1/num3 are cleared
                // each frame before the pad sets them again.
                if (Player.getAnimation() != 15) {
                        if(SP.ms_touch_action == 1){
                            SP.pressLeft = false;
                            SP.pressRight = false;
                        }
                        SP.num1 = false;
                        SP.num3 = false;
                        // The pad reacts only when the touch started inside its square; the
                        // direction comes from anglePad, split by the ANGLE constants.
                        if (SP.ms_iScreenOrigin_X < (touchDirectionX+touchDirectionWidth)
                                && SP.ms_iScreenOrigin_X > touchDirectionX
                                &&  SP.ms_iScreenOrigin_Y < (touchDirectionY+touchDirectionWidth)
                                && SP.ms_iScreenOrigin_Y > touchDirectionY) {
                           pressingDirection =true;
                            
                            if (anglePad < ANGLE_A && anglePad > ANGLE_E) {//DERECHA
                                SP.pressRight = true;
                                SP.pressLeft = false;
                                SP.pressDown = false;
                                SP.pressFire = false;
                                pressingDirection =true;
                        
                                if (touchPressUpLeft) {
                                    touchPressUpLeft = false;
                                    SP.num1 = false;
                                }
                            } else if (anglePad >= ANGLE_D && anglePad <= ANGLE_C) {
                                if (anglePad > ANGLE_D && anglePad < ANGLE_E) {//ABAJO
                                    SP.pressDown = true;
                                    SP.pressLeft = false;
                                    SP.pressRight = false;
                                    SP.pressFire = false;
                                    pressingDirection =true;
                                } else if (anglePad > ANGLE_A && anglePad < ANGLE_B && !Player.isPlayerJumping() && SP.ms_iScreenTouched_Y < deadZone) {//ARRIBA DERECHA
                                    pressTouchUp = true;
                                    touchPressUpRight = true;
                                    SP.num3 = true;
                                    pressingDirection =true;
                                }  else if (anglePad > ANGLE_B && anglePad < ANGLE_C && !Player.isPlayerJumping() && SP.ms_iScreenTouched_Y < deadZone) {//ARRIBA IZQUIERDA
                                    pressTouchUp = true;
                                    touchPressUpLeft = true;
                                    SP.num1 = true;
                                    pressingDirection =true;
                                }
                            } else {//IZQUIERDA
                                SP.pressLeft = true;
                                SP.pressRight = false;
                                SP.pressDown = false;
                                SP.pressFire = false;
                                pressingDirection =true;
                                if (touchPressUpRight) {
                                    touchPressUpRight = false;
                                    SP.num3 = false;
                                }
                            }
                        }else{
                            pressingDirection =false;
                        }
                        //FISt-----------------------------------------------------------------
                        if (SP.ms_iScreenTouched_X > touchFistX && SP.ms_iScreenTouched_X < (touchFistX + touchButtomWidht) && SP.ms_iScreenTouched_Y > (touchFistY) && SP.ms_iScreenTouched_Y < (touchFistY + (touchButtomHeight << 1))) {
                            if(!Player.startCountBigFist){
                                SP.pressFire = true;
                            }
                            pressingAction = true;
                            //jump-----------------------------------------------------------------
                    } else if (SP.ms_iScreenTouched_X > touchFistX && SP.ms_iScreenTouched_X < (touchFistX + touchButtomWidht) && SP.ms_iScreenTouched_Y > (touchJumpY) && SP.ms_iScreenTouched_Y < (touchJumpY + touchButtomHeight)) {
                            SP.sk_left = true;
                            SP.pressFire = false;
                            pressingAction = true;
                            //Magic-----------------------------------------------------------------
                    } else if (SP.ms_iScreenTouched_X > touchFistX - touchButtomWidht && SP.ms_iScreenTouched_X < (touchFistX ) && SP.ms_iScreenTouched_Y > (touchMagicY) && SP.ms_iScreenTouched_Y < (touchMagicY + (touchButtomHeight))&&!pressingDirection) {
                            SP.pressUp = true;
                            SP.pressFire = false;
                            pressTouchUp = true;
                            pressingAction = true;
                    }
                }
            } else {//SI HEMOS COMPLETADO EL NIVEL
                // Once the level is complete, any touch counts as fire, which update uses to leave
                // the completion screen.
                if (SP.ms_isTouching_Screen) {
                    SP.pressFire = true;
                }
            }
        } else {//SI NUESTRO PERSONAJE ESTÁ MUERTO
            // When the player is dead, a release (action 1) counts as fire.
            if (SP.ms_touch_action == 1) {
                SP.pressFire = true;
            }
        }


        // A collision ends a latched up-diagonal; otherwise the latch keeps its side held, and
        // whichever latch is checked last wins.
        if (Player.isCollision) {
            touchPressUpLeft =false;
            touchPressUpRight = false;
        }
         if (touchPressUpLeft) {
                    SP.pressLeft = true;
                    SP.pressRight = false;
                    touchPressUpRight = false;
         }
         if (touchPressUpRight) {
                    SP.pressRight = true;
                    SP.pressLeft = false;
                     touchPressUpLeft = false;
         }

        }
    /**
     * Coloca la cámara sobre la posición inicial del player
     */
    private static void initCamera() {
        // Sets an initial offset before one logicMap and Player.update step; logicMap reassigns
        // plusCam from the orientation unless the animation is 17.
        if (Player.getOrientation()) {
                plusCam = DELTA_PLUSCAM;
            } else {
                plusCam = -DELTA_PLUSCAM;
        }
        //Actualizamos situacion del Player y del Mapa para posicionar la cámara actualizando el mapa-----------------------------
        logicMap();
        Player.update();
        //CONTROL DE LA CAMARA
        if (scrollX <= 0) {
            camaraXfinal = 32;
        }

            // The camera then walks one pixel at a time exactly onto its target, moving the scroll
            // offsets with it. The loops that follow fold the offsets in whole tiles: camera X 0
            // with a goal of 64 leaves scrollX at 64, which becomes two column steps and scrollX
            // 0.
            while (camaraXinicial > camaraXfinal - plusCam) {
                camaraXinicial--;
                scrollX--;
            }
            while (camaraXinicial < camaraXfinal - plusCam) {
                camaraXinicial++;
                scrollX++;
            }
            while (camaraYinicial > camaraYfinal) {
                camaraYinicial--;
                scrollY--;
            }
            while (camaraYinicial < camaraYfinal) {
                camaraYinicial++;
                scrollY++;
            }

            while (scrollX >= 32) {
                nextTileScroll++;
                scrollX -= 32;
            }
            while (scrollX <= -32) {
                nextTileScroll--;
                scrollX += 32;
            }
            while (scrollY >= 32) {
                nextTileScroll += 80;
                scrollY -= 32;
            }
            while (scrollY <= -32) {
                nextTileScroll -= 80;
                scrollY += 32;
            }
    }
    /**
     * Enters state 14 with input cleared and records when the pause began; paused_time becomes the
     * pause length in UnpauseGame.
     */
    public static  void PauseGame ( ) {

        SP.pause = true;
        if(SndManager.ms_bSound){
            SndManager.PauseMusic();
        }
        SP.changeState(14, true);
        SP.resetControls();
        SP.resetTouch();
        pressingDirection =false;
        paused_time = (int) System.currentTimeMillis();
    }
    /**
     * Restarts the level music: track 4 on levels 3, 7, 11 and 15, track 1 elsewhere. It resets
     * SP's timing counters, sets the state straight back to 50 and frees the menu graphics.
     */
    public static  void UnpauseGame ( ) {
        SP.pause =false;
        if (SndManager.ms_bSound) {
            SndManager.StopMusic();
        }
        if (SP.LEVEL == 3 || SP.LEVEL == 7 || SP.LEVEL == 11 || SP.LEVEL == 15) {
           SndManager.PlayMusic((byte) 4, true, 0);//MÚSICA DE BOSS
        }else{
            SndManager.PlayMusic((byte) 1, true, 0);//MÚSICA DE NIVEL
        }

        if (SndManager.ms_bSound) {
            SndManager.UnpauseMusic();
        }
        SP.countLimitFK = 0;
        SP.testDT= 0;
        paused_time = (int)System.currentTimeMillis() - paused_time;
        SP.iState = 50;
        SP.vMenu.deleteMenuGFX();

    }
    /**
     * While set, logicMap stops following the player's jump and fall and lets the side offset
     * drift back to zero.
     */
    public static void stopCamera(boolean _b){
        if(_b){
            stopCamera=true;
        }else{
            stopCamera = false;
        }
    }
    public static boolean isStopCamera(){
        return stopCamera;
    }

    /**
     * Cambia cada 100 ms de fase (9 fases) los colores de los tiles animados
     */
    public static void animateColor() {
        bufferTimeColor+=SP.dt;
        if (bufferTimeColor > 100) {
            nextLapColor++;
            bufferTimeColor=0;
        }
        if(nextLapColor >8){
            nextLapColor=0;
        }
        switch(nextLapColor){
            case 0:
                 COLOR_ANIMATED_NORMAL = RED;
                 COLOR_ANIMATED_FLASH = RED;
                 COLOR_ADVERT = WHITE;
            break;
            case 1:
                 COLOR_ANIMATED_FLASH = BLACK;
            break;
             case 2:
                 COLOR_ANIMATED_FLASH = YELLOW;
            break;
            case 3:
                 COLOR_ANIMATED_FLASH = GREEN;
            break;
            case 4:
                 COLOR_ANIMATED_NORMAL = BLACK;
                 COLOR_ANIMATED_FLASH = BLACK;
                 COLOR_ADVERT = RED;
            break;
             case 5:
                 COLOR_ANIMATED_FLASH = RED;
            break;
            case 6:
                 COLOR_ANIMATED_FLASH = BLACK;
            break;
            case 7:
                 COLOR_ANIMATED_FLASH = YELLOW;
            break;
            case 8:
                 COLOR_ANIMATED_FLASH = BLACK;
            break;
        }
    }


     /**
      * True for the codes listed, which include every code logicMap passes to the block or
      * platform checks except 1 and 7.
      */
     public static boolean isPlattform(int _tile){
          switch (_tile){
            case 2:
            case 9:
            case 3:
            case 8:// PLATAFORMAS
            case 5:
            case 11:
            case 12:
            case 13:
            case 14:
            case 10:
            case 43:
            case 44:
            return true;
        }
        return false;
     }
     /**
      * True for codes 2, 3, 7, 8 and 9, a wider set than the 2, 7 and 8 used by the wall checks
      * above.
      */
     public static boolean isWall(int _tile){
        switch (_tile){
                    case 2: case 3: case 7: case 8:case 9:
                    return true;
             }
        return false;
    }


     // CARGA EN bufferBombs LAS BOMBAS DESACTIVADAS DEL LEVEL ACTUAL
    public static  void bufferBombs(){


        // Boss levels 3, 7, 11 and 15 have no case, so bufferBombs keeps its previous value there.
        switch(SP.LEVEL){
            case 0:// LEVEL 11
                bufferBombs = Game.map11_bombs_deactivated;
                break;
            case 1:// LEVEL 12
                bufferBombs = Game.map12_bombs_deactivated;
                break;
            case 2:// LEVEL 13
                bufferBombs = Game.map13_bombs_deactivated;
                break;
            case 4: // LEVEL 21
                bufferBombs = Game.map21_bombs_deactivated;
                break;
            case 5:  // LEVEL 22
                bufferBombs = Game.map22_bombs_deactivated;
                break;
            case 6:  // LEVEL 23
                bufferBombs = Game.map23_bombs_deactivated;
                break;
            case 8:  // LEVEL 31
                bufferBombs = Game.map31_bombs_deactivated;
                break;
            case 9:  // LEVEL 32
                bufferBombs = Game.map32_bombs_deactivated;
                break;
            case 10:  // LEVEL 33
                bufferBombs = Game.map33_bombs_deactivated;
                break;
            case 12:  // LEVEL BONUS 1
                bufferBombs = Game.mapbonus1_bombs_deactivated;
                break;
                case 13:  // LEVEL BONUS 2
                bufferBombs = Game.mapbonus2_bombs_deactivated;
                break;
                case 14:  // LEVEL BONUS 3
                bufferBombs = Game.mapbonus3_bombs_deactivated;
                break;
        }
    }
    // MARCA COMO SOMBREADOS (VALOR NEGATIVO) LOS TILES 15-17 QUE TIENEN UN BLOQUE ENCIMA
    public static  void getShadows(){
        int nextTile = 0;
        try{
        for (int fila = 0; fila < 50; fila++) {
            for (int columna = 0; columna < 80; columna++) {
                getTile = Gfx.tileMapMatrix[nextTile];
                try{
                    switch(getTile){
                        case 15:
                        case 17:
                        case 16:
                        switch (Gfx.tileMapMatrix[nextTile-80]){
                            case 2:
                            case 6:
                            case 3:
                            case 14:
                            case 13:
                            case 12:
                            case 11:
                            case 10:
                            case 9:
                            case 29:
                            case 30:
                             Gfx.tileMapMatrix[nextTile] = (byte) -Gfx.tileMapMatrix[nextTile];
                             break;
                            }
                    }
                }catch(Exception k){
                    
                }
            
                nextTile++;
            }
            
        }
        }catch(Exception k){
            
        }
     
    }

    /**
     * Writes the buffer back to the current level's field only when it is non-zero. The printed
     * total subtracts 192, four times the code of '0', from the sum of characters 1 to 4: for
     * 11011 that is 49 + 48 + 49 + 49 - 192 = 3. The value needs at least five digits, or charAt
     * throws.
     */
    public static void saveBomb(){
        if(bufferBombs!= 0){
            
            switch(SP.LEVEL){
                case 0:
                    map11_bombs_deactivated = bufferBombs;
                    break;
                case 1:
                    map12_bombs_deactivated = bufferBombs;
                    break;
                case 2:
                    map13_bombs_deactivated = bufferBombs;
                    break;
                case 4:
                    map21_bombs_deactivated = bufferBombs;
                    break;
                case 5:
                    map22_bombs_deactivated = bufferBombs;
                    break;
                case 6:
                    map23_bombs_deactivated = bufferBombs;
                    break;
                case 8:
                    map31_bombs_deactivated = bufferBombs;
                    break;
                case 9:
                    map32_bombs_deactivated = bufferBombs;
                    break;
                case 10:
                    map33_bombs_deactivated = bufferBombs;
                    break;
                case 12:
                    mapbonus1_bombs_deactivated = bufferBombs;
                    break;
                case 13:
                    mapbonus2_bombs_deactivated = bufferBombs;
                    break;
                case 14:
                    mapbonus3_bombs_deactivated = bufferBombs;
                    break;
            }
            
            System.out.println("-----------GUARDADO FINAL-------------)");
            System.out.println("Valor de bomba: " + Game.bufferBombs);
            String num = "" + Game.bufferBombs;
            System.out.println("Valor de bomba nº0 = " + num.charAt(1));
            System.out.println("Valor de bomba nº1 = " + num.charAt(2));
            System.out.println("Valor de bomba nº2 = " + num.charAt(3));
            System.out.println("Valor de bomba nº2 = " + num.charAt(4));
            int numBombasTotales = (num.charAt(1) + num.charAt(2) + num.charAt(3) + num.charAt(4)) - 192;
            System.out.println("TOTAL DE BOMBAS DE LA FASE: " + numBombasTotales);
        }
        
    }
    private static final int iModBarY = 0;
    /**
     * iTotalLive and iShowLive hold the boss's health shifted left 8 bits, so the shown value can
     * fall by fractions of a health point between frames.
     */
    private static int iTotalLive;//MAXIMA VIDA DEL BOSS
    private static int iShowLive;
    private static  Enemy vClonBoss;
    private static Image vImgMarcBar;
    private static Image vImgEnemyIcon;
    /**
     * Screen layout of the boss bar: the icon's top-left corner, the frame's size and the x where
     * the fill starts, right after the icon.
     */
    public static int iTotalComposeX,iTotalComposeY, iBarX, iBarY, iInitToDrawLive;

    /**
     * Runs only on levels 3, 7, 11 and 15, and needs the matching boss already created. A health
     * of 50 gives iTotalLive = 12800. The icon and frame are centred as a pair. They go at y 40 on
     * touch devices, where the bottom holds the controls, and at the bottom of the screen
     * otherwise.
     */
    private static void initBossBar(){
        if (SP.LEVEL == 3 || SP.LEVEL == 7 || SP.LEVEL == 11 || SP.LEVEL == 15) {
            try{
                switch(SP.LEVEL){
                 case 3: vClonBoss = littleBad;
                 break;
                case 7: vClonBoss = spider;
                break;
                case 11: vClonBoss = madTank;
                break;
                case 15: vClonBoss = bazuka;
                break;
                }
                vImgEnemyIcon = Image.createImage("/boss_icon.png");
                vImgMarcBar = Image.createImage("/marcohud.png");

             }catch(IOException ex){
                System.out.println("No found graphics to load bar!");
             }
                
             iTotalLive = vClonBoss.getHealt()<<8;
             iShowLive = iTotalLive;
             iTotalComposeX = 120 - (vImgEnemyIcon.getWidth() + vImgMarcBar.getWidth()) / 2;
             iTotalComposeY = SP.TouchDevice ? 40:320 - vImgEnemyIcon.getHeight();
             
             iBarX = vImgMarcBar.getWidth();
             iBarY = vImgMarcBar.getHeight();
             iInitToDrawLive = iTotalComposeX + vImgEnemyIcon.getWidth();
        }
    }
    /**
     * The shown value falls by a quarter of the gap plus 1 each frame, and rises by a quarter plus
     * 256, and never passes the boss's health. From 12800 to a health of 40 (10240), the gap of
     * 2560 takes 641 off, leaving 12159; the next step takes 480.
     */
    private static void updateBossBar(){
         if (SP.LEVEL == 3 || SP.LEVEL == 7 || SP.LEVEL == 11 || SP.LEVEL == 15) {
             int dif = Math.abs(iShowLive - (vClonBoss.getHealt()<<8));
             if(iShowLive > vClonBoss.getHealt() <<8 ){
                 iShowLive -= (dif>>2) +1;
                 if( iShowLive < (vClonBoss.getHealt() <<8)){
                     iShowLive = vClonBoss.getHealt() <<8;
                 }
             }else if(iShowLive < (vClonBoss.getHealt() <<8) ){
                 iShowLive += (dif>>2) +256;
                 if( iShowLive > (vClonBoss.getHealt() <<8)){
                     iShowLive = vClonBoss.getHealt() <<8;
                 }
             }
         }
    }
     /**
      * A black back is drawn first, then red. While the shown value is still moving, the red is
      * drawn only on frames where iFrame % 3 is 0, so it blinks. The fill is iShowLive × frame
      * width / iTotalLive, at least 5 pixels while the boss lives: 6400 of 12800 on a 100-pixel
      * frame gives 50. Once the boss is dead or the level is complete, no fill is drawn.
      */
     private static void drawBossBar(Graphics _g){
         // DIBUJAMOS NOSOTROS A MANO LA BARRA DE VIDA DEL BOSS
         if (SP.LEVEL == 3 || SP.LEVEL == 7 || SP.LEVEL == 11  || SP.LEVEL == 15  ) {
             _g.setColor(BLACK);
             _g.fillRect(iInitToDrawLive, iTotalComposeY  + (vImgEnemyIcon.getHeight()>>1) - (vImgMarcBar.getHeight()>>1), vImgMarcBar.getWidth(), vImgMarcBar.getHeight());
             int iSpeed = 3;
             if((iShowLive == vClonBoss.getHealt() <<8) || (SP.iFrame % iSpeed < iSpeed>>1) ){
                 _g.setColor(0xff0000);
                 int longLive;
                 if(!isInTheGetho && !vClonBoss.isDead){ //ELIMINAMOS LA BARRA DE VIDA AL EXPLOTAR
                     longLive = ((((iShowLive * vImgMarcBar.getWidth() / iTotalLive) > 5 ) ? (iShowLive * vImgMarcBar.getWidth() / iTotalLive): 5 ));
                 }else{
                     longLive = 0;
                 }
                
                 if(longLive >0 ){
                 _g.fillRect(iInitToDrawLive, iTotalComposeY + (vImgEnemyIcon.getHeight()>>1) - (vImgMarcBar.getHeight()>>1), longLive, vImgMarcBar.getHeight());
                 }
             }
             _g.drawImage(vImgEnemyIcon,iTotalComposeX, iTotalComposeY, 0);
             _g.drawImage(vImgMarcBar,iInitToDrawLive, iTotalComposeY + (vImgEnemyIcon.getHeight()>>1) - (vImgMarcBar.getHeight()>>1), 0);

        }
    }

    private static boolean firstPaint;
    
}
