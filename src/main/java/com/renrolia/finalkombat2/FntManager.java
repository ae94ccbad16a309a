/*
 * Loads each font either as a bitmap glyph sheet (a .png plus a .dat metrics stream) or, if that
 * fails, as a MIDP system font described by a .syf stream, then measures, wraps and draws text
 * with it. InitFontManager must run first, since every other method reads the per-font tables it
 * fills. Define.iLanguage picks the path at draw time: values below 3 use the bitmap glyphs, other
 * values use the system font, and language 5 may reshape Arabic first. SplitString fills a shared
 * 50-slot line buffer that the rectangle drawers, the paged "How to play" drawer and
 * getNumberLinesInRect all read. Font_GetArrayCode leaves accent state in static fields, which
 * DrawGraphicFont consumes and clears.
 */
package com.renrolia.finalkombat2;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* FntManager.java clase para manejar las fuentes
*/

public class FntManager
{
	/**
	 * Rewraps the text through SplitString, which overwrites the shared line buffer and
	 * ms_iDrawRectFontLines, then counts the filled slots from the start up to the first null.
	 */
	public static int getNumberLinesInRect( int _iFontID , String[] _iTextArray, int _iBoxWidth )
	{
		ms_iDrawRectChars = 0;
			
		ms_iDrawRectFontLines = SplitString( _iTextArray, _iBoxWidth, _iFontID );
		
		int numLinies = 0;

		for( int i = 0 ; ( i < ms_zDrawRectFontStr.length ) && ( ms_zDrawRectFontStr[ i ] != null )  ; i++ )
		{
			numLinies++;
		}
		
		return numLinies;
	}
	
	/*IDENTIFICADORES DE TIPO*/
	final static int FONT_NORMAL = 0;
	final static int FONT_BIG = 1;

	/**
	 * Resource base names: a leading "/" is added, and the loaders append ".png", ".dat" or
	 * ".syf".
	 */
	private static final String FONT_URL[] =
	{
		"fnt_normal",
		"fnt_big",
	};
	
	/* resoluciones soportadas */
	public static final String[] BASE_SIZE =
	{
		"128",
		"176",
		"240",
		"320",
		"480",
		"720"
	};
	
	// numero de fuentes
	public static final byte NUM_FONTS = (byte)FONT_URL.length;

	/**
	 * Built in LoadFont for every font, whichever loader succeeded; used for system-path measuring
	 * and drawing.
	 */
	private static Font[] ms_SystemFont = new Font[NUM_FONTS];

	// tamaño, estilo y color de cada fuente
	private static int[][] SYSTEM_FONTS = new int[NUM_FONTS][3];
	/**
	 * Null when the font has no stroke; when set, element 0 is the stroke colour and the draw code
	 * reads only that element.
	 */
	private static int[][] SYSTEM_STROKE = new int[NUM_FONTS][];
	/**
	 * Null unless both shadow offsets are nonzero; holds colour, X and Y.
	 */
	private static int[][] SYSTEM_SHADOW = new int[NUM_FONTS][];
	/**
	 * These masks map the stored indexes 0..2 to MIDP constants; the size index is capped at 2,
	 * but the style index comes straight from the file, so a stored style outside 0..2 throws in
	 * LoadFont.
	 */
	private static final int[] FNTSYS_MASK_SIZE = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
	private static final int[] FNTSYS_MASK_STYLE = { Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC };

	/* estructuras para almacenar la altura de las fuentes */
	private static byte[] FNTSYS_HEIGHT = new byte[NUM_FONTS];
	private static byte[] FNTSYS_BASELI = new byte[NUM_FONTS];
	private static byte[] FNTSYS_MAXHEIGHT = new byte[NUM_FONTS];

	
	/**
	 * Column indexes into each glyph row of ms_iCharData.
	 */
	static final byte FNTDATA_X        = 0;
	static final byte FNTDATA_W        = 1;
	static final byte FNTDATA_Y        = 2;
	static final byte FNTDATA_H        = 3;
	static final byte FNTDATA_OFFSET_Y = 4;
	static final byte FNTDATA_OFFSET_X = 5;
	static final byte FNTDATA_ADVANCE  = 6;

	static final byte NUM_FNTDATA = 7;

	/**
	 * Indexed [font][glyph][field]; the glyph index is the character's position in ms_zCharSet.
	 */
	static short ms_iCharData[][][] = new short[ NUM_FONTS ][][];

	// datos de cada linea de la imagen (alto, baseline)
	private static byte[][][] FNTGFX_LINE_DATA = new byte[NUM_FONTS][][];
	// posicion x de cada caracter en cada linea
	private static short[][][] FNTGFX_CHARPOS_X = new short [NUM_FONTS] [ ] [ ];
	/**
	 * Characters in glyph order, as read from the .dat stream; Font_GetArrayCode searches it with
	 * indexOf.
	 */
	private static String[] ms_zCharSet = new String[NUM_FONTS];
	/**
	 * Per-glyph X offset and advance, read as pairs in charset order.
	 */
	private static byte[][] FNTGFX_OFFSET_X = new byte[NUM_FONTS][];
	private static byte[][] FNTGFX_ADVANCE_X = new byte[NUM_FONTS][];
	private static byte[] FNTGFX_HEIGHT = new byte[NUM_FONTS];
	private static byte[] FNTGFX_BASELI = new byte[NUM_FONTS];
	private static byte[] FNTGFX_MAXHEIGHT = new byte[NUM_FONTS];
	/**
	 * Extra pixels added after every glyph advance when measuring and drawing.
	 */
	private static byte[] FNT_SPACINGX = new byte[NUM_FONTS];

	/**
	 * Public metrics: they hold the system-font values, overwritten by the bitmap values when the
	 * font is graphic.
	 */
	public static byte[] FNT_HEIGHT = new byte[NUM_FONTS];
	public static byte[] FNT_BASELI = new byte[NUM_FONTS];
	public static byte[] FNT_MAXHEIGHT = new byte[NUM_FONTS];
	/**
	 * Height of font 0's system font; GetHeight returns it for languages 3 and above.
	 */
	public static int FNT_HEIGHT_SYSTEM;


	/**
	 * Fonts load in index order, and GetHeightSystemFont reads font 0's settings, so it has to
	 * follow the loading loop.
	 */
	public static void InitFontManager()
	{
		for( int i=0; i < NUM_FONTS; i++ )
			LoadFont(i);

		GetHeightSystemFont();
	}
	
	/** Eliminar una fuente del sistema */
	public static void DeleteFont( int _iIndex )
	{
		// Only palette slot 0 and the raw tables are dropped; ms_iCharData and the metrics stay in
		// place.
		ms_vFont[_iIndex][0] = null;

		System.gc();

		ms_zCharSet[_iIndex] = null;

		FNTGFX_CHARPOS_X[_iIndex] = null;
		FNTGFX_LINE_DATA[_iIndex] = null;

		System.gc();
	}
	
	public static void LoadFont( int _iIndex )
	{
		boolean bGfxFontLoaded;

		/* 	intentar cargar las fuentes graficas primero;
			si falla, se usa el SystemFont */
		bGfxFontLoaded = LoadGraphicFont( _iIndex );
		
		// Set to graphic first and overwritten below if the bitmap load fails.
		ms_iFontType[_iIndex] = FTYPE_GRAPHIC;
		ms_iDefaultFontType[_iIndex] = FTYPE_GRAPHIC;

		if ( !bGfxFontLoaded ) {
			//cargar el SystemFont
			bGfxFontLoaded = LoadSystemFont( _iIndex );
			// The type becomes system whether or not the .syf stream could be read.
			ms_iFontType[_iIndex] =  FTYPE_SYSTEM;
			ms_iDefaultFontType[_iIndex] = FTYPE_SYSTEM;
		}

		// Uses the size and style indexes written by whichever loader ran; indexes left at their
		// initial zeros select small plain.
		ms_SystemFont[_iIndex] = Font.getFont(Font.FACE_SYSTEM, FNTSYS_MASK_STYLE[SYSTEM_FONTS[_iIndex][1]] , FNTSYS_MASK_SIZE[SYSTEM_FONTS[_iIndex][0]]);
		
		FNTSYS_MAXHEIGHT[_iIndex] = (byte) ms_SystemFont[_iIndex].getHeight();
		FNTSYS_HEIGHT[_iIndex] = (byte) ms_SystemFont[_iIndex].getHeight();
		FNTSYS_BASELI[_iIndex] = (byte) ms_SystemFont[_iIndex].getBaselinePosition();

		// These copies span all fonts, not just _iIndex, so the last LoadFont call decides which
		// source every index's public metrics come from.
		System.arraycopy( FNTSYS_HEIGHT , 0, FNT_HEIGHT , 0, FNTSYS_HEIGHT.length );
		System.arraycopy( FNTSYS_BASELI , 0, FNT_BASELI , 0, FNTSYS_BASELI.length );
		System.arraycopy( FNTSYS_MAXHEIGHT , 0, FNT_MAXHEIGHT , 0, FNTSYS_MAXHEIGHT.length );
		

		if (ms_iFontType[_iIndex] == FTYPE_GRAPHIC )
		{
			// Line-data rows are {height, baseline}; row 0 gives the font height and baseline, and
			// the maximum is the tallest row, e.g. rows of height 10 and 12 give 12.
			FNTGFX_HEIGHT[_iIndex] = FNTGFX_LINE_DATA[_iIndex][0][0];
			FNTGFX_BASELI[_iIndex] = FNTGFX_LINE_DATA[_iIndex][0][1];
			FNTGFX_MAXHEIGHT[_iIndex] = 0;

			for(int j = 0 ; j < FNTGFX_LINE_DATA[_iIndex].length ; j++ )
			{
				if ( FNTGFX_LINE_DATA[_iIndex][j][0] > FNTGFX_MAXHEIGHT[_iIndex] )
					FNTGFX_MAXHEIGHT[_iIndex] = FNTGFX_LINE_DATA[_iIndex][j][0];
			}
			System.arraycopy( FNTGFX_HEIGHT , 0, FNT_HEIGHT , 0, FNT_HEIGHT.length );
			System.arraycopy( FNTGFX_BASELI , 0, FNT_BASELI , 0, FNT_BASELI.length );
			System.arraycopy( FNTGFX_MAXHEIGHT , 0, FNT_MAXHEIGHT , 0, FNT_MAXHEIGHT.length );
		}		

		// calcular los datos de cada caracter
		if ( ms_iFontType[_iIndex] == FTYPE_GRAPHIC )
		{
			/****************/

			String zCharSet = ms_zCharSet[_iIndex];

			// --------------------------------------------------------------------

			try {
				// Each row of FNTGFX_CHARPOS_X holds n+1 X boundaries for n glyphs, hence the
				// length-1 terms. For example, with rows of 5 and 4 boundaries, j=5 skips row 0 (4
				// glyphs, Y advanced by its height) and lands in row 1 at local index 1, so X is
				// boundary 1 and W is boundary 2 minus boundary 1. Any exception stops the fill
				// silently, and the remaining rows stay zero.
				ms_iCharData[_iIndex] = new short[ zCharSet.length() ] [ NUM_FNTDATA ];

				// Sacar el Y de la zCharSet
				int iGlobalIndex, iCharRow, iCharCodeAcum, iCharPosYGfx;

				iGlobalIndex = 0;
				for( int j = 0; j < zCharSet.length(); j++ )
				{
					iCharPosYGfx = iCharCodeAcum = 0;
					for( iCharRow = 0; iCharRow < FNTGFX_CHARPOS_X[_iIndex].length; iCharRow ++ )
					{
						if ( j < iCharCodeAcum + FNTGFX_CHARPOS_X[_iIndex][iCharRow].length - 1 )
							break;

						iCharCodeAcum += FNTGFX_CHARPOS_X[_iIndex][iCharRow].length - 1;
						iCharPosYGfx += FNTGFX_LINE_DATA[_iIndex][iCharRow][0];
					}

					ms_iCharData[_iIndex][j][FNTDATA_X] = FNTGFX_CHARPOS_X[_iIndex][iCharRow][j - iCharCodeAcum];

					ms_iCharData[_iIndex][j][FNTDATA_W] = (short)(FNTGFX_CHARPOS_X[_iIndex][iCharRow][j - iCharCodeAcum + 1]
																	- FNTGFX_CHARPOS_X[_iIndex][iCharRow][j - iCharCodeAcum]);
					ms_iCharData[_iIndex][j][FNTDATA_Y] = (short)iCharPosYGfx;
					ms_iCharData[_iIndex][j][FNTDATA_H] = (short)FNTGFX_LINE_DATA[_iIndex][iCharRow][0];

					// Aligns glyphs from rows with different baselines to the font baseline, e.g.
					// a font baseline of 9 and a row baseline of 7 give a 2-pixel downward offset.
					ms_iCharData[_iIndex][j][FNTDATA_OFFSET_Y] = (short)(FNTGFX_BASELI[_iIndex] - FNTGFX_LINE_DATA[_iIndex][iCharRow][1]);
					// iGlobalIndex advances in step with j, so offset and advance are taken per
					// glyph in charset order.
					ms_iCharData[_iIndex][j][FNTDATA_OFFSET_X] = (short)FNTGFX_OFFSET_X[_iIndex][iGlobalIndex];
					ms_iCharData[_iIndex][j][FNTDATA_ADVANCE] = (short)FNTGFX_ADVANCE_X[_iIndex][iGlobalIndex];

					iGlobalIndex++;
				}
			} catch(Exception ex) {
			}

			/*************************/

			//eliminamos datos de no usar mas
			FNTGFX_LINE_DATA[_iIndex] = null;
			// The raw tables are released once folded into ms_iCharData; LoadGraphicFont rebuilds
			// them if the font is loaded again.
			FNTGFX_CHARPOS_X[_iIndex] = null;
		}
	}

	/**
	 * Reads the .dat stream in a fixed order: name length and UTF-16 name (skipped), charset, X
	 * boundary rows, line-data rows, spacing, accent case height, letter height, the system-font
	 * block, then advance/offset pairs. Any exception returns false so LoadFont falls back to the
	 * system font.
	 */
	private static boolean LoadGraphicFont( int _iIndex)
	{
		try
		{
			try
			{
				// A missing or bad image is swallowed here, so only a failure while reading the
				// .dat stream makes this method return false.
				ms_vFont[_iIndex][0] = Image.createImage	( "/"+ FONT_URL[_iIndex] + ".png" );
			} catch( Exception ex ) {
			}
			System.gc();
			// Cargar un Stream del fuente
			DataInputStream vInputS = new DataInputStream( MidletPBSP.vMidletInstance.getClass().getResourceAsStream( "/"+ FONT_URL[_iIndex] + ".dat" ) ) ;
			// Nombre de la fuente
			byte iFontNameLenght = vInputS.readByte();
			// The name is skipped at two bytes per char.
			vInputS.skipBytes( iFontNameLenght * 2 ); // charLength * sizeof(char)
			FntManager.ms_zCharSet[_iIndex] = "";
			short iCharSetLenght = vInputS.readShort();
			for( int j = 0; j < iCharSetLenght; j++ )
			{
				ms_zCharSet[_iIndex] += String.valueOf( vInputS.readChar() );
			}
			// iCharXLenght
			short iCharXLenght = vInputS.readShort();
			FNTGFX_CHARPOS_X[_iIndex] = new short[iCharXLenght][];

			for( int s = 0; s < iCharXLenght; s++ )
			{
				short iSubCharXLenght = vInputS.readShort();
				FNTGFX_CHARPOS_X[_iIndex][s] = new short[iSubCharXLenght];

				for( int t = 0; t < iSubCharXLenght; t++ )
				{
					FNTGFX_CHARPOS_X[_iIndex][s][t] = vInputS.readShort();
				}
			}
			// iLineDataLenght
			short iLineDataLenght = vInputS.readShort();
			FNTGFX_LINE_DATA[_iIndex] = new byte[iLineDataLenght][];
			for( int s = 0; s < iLineDataLenght; s++ )
			{
				short iSubLineDataLenght = vInputS.readShort();
				FNTGFX_LINE_DATA[_iIndex][s] = new byte[iSubLineDataLenght];
				for( int t = 0; t < iSubLineDataLenght; t++ )
				{
					FNTGFX_LINE_DATA[_iIndex][s][t] = vInputS.readByte();
				}
			}
			// iCharsSpacingX
			FNT_SPACINGX[_iIndex] = vInputS.readByte(); // iCharsSpacingX
			// A single shared field, so the last graphic font loaded sets the accent height for
			// every font.
			ms_iApostropheeCaseH = vInputS.readByte(); // iApostropheCaseHeight
			ms_iLetterHeight[_iIndex] = vInputS.readByte(); // iLetterHeight
			
			// Datos del SystemFont
			int iSize = vInputS.readShort();
			// Size index is the stored size divided by 30, capped at 2, e.g. 45 gives 1 and 70
			// gives 2.
			SYSTEM_FONTS[_iIndex][0] = Math.min( 2 , ( iSize / 30 ) )  ; // iSize
			SYSTEM_FONTS[_iIndex][1] = vInputS.readByte(); // iStyle
			SYSTEM_FONTS[_iIndex][2] = vInputS.readInt(); // iColor
			byte iStrokeSize = vInputS.readByte(); // iStrokeSize
			byte iShadowSizeX = vInputS.readByte(); // iShadowSizeX
			byte iShadowSizeY = vInputS.readByte(); // iShadowSizeY
			final int iStrokeColor = vInputS.readInt(); // iStrokeColor
			final int iShadowColor = vInputS.readInt(); // iShadowColor
			
			if( iStrokeSize > 0 )
			{
				// Graphic-path stroke: colour followed by two -1 entries.
				SYSTEM_STROKE[_iIndex] = new int[3];
				SYSTEM_STROKE[_iIndex][0] = iStrokeColor;
				SYSTEM_STROKE[_iIndex][1] = -1;
				SYSTEM_STROKE[_iIndex][2] = -1;
			}
			
			// A shadow is kept only when both offsets are nonzero; a one-axis shadow is dropped.
			if( iShadowSizeX != 0 && iShadowSizeY != 0 )
			{
				SYSTEM_SHADOW[_iIndex] = new int[3];
				SYSTEM_SHADOW[_iIndex][0] = iShadowColor;
				SYSTEM_SHADOW[_iIndex][1] = iShadowSizeX;
				SYSTEM_SHADOW[_iIndex][2] = iShadowSizeY;
			}
			// iNumLetters
			int iNumLetters = vInputS.readShort() ;
			// One advance/offset pair per letter, read advance first.
			FNTGFX_ADVANCE_X[_iIndex] = new byte[iNumLetters];
			FNTGFX_OFFSET_X[_iIndex] = new byte[iNumLetters];
			for( int i=0; i < iNumLetters; i++ )
			{
				FNTGFX_ADVANCE_X[_iIndex][i] = vInputS.readByte();
				FNTGFX_OFFSET_X[_iIndex][i] = vInputS.readByte();
			}

			if( vInputS != null )
			{
				vInputS.close();
				vInputS = null;
			}
		}
		catch( Exception ex )
		{
			return false;
		}
		return true;
	}


	/**
	 * Reads the same system-font block as the .dat stream, from the .syf resource, with a divisor
	 * of 40 for size, e.g. 70 gives index 1.
	 */
	private static boolean LoadSystemFont( int _iIndex )
	{
		try
		{
			DataInputStream vInputS = new DataInputStream(MidletPBSP.ms_vMain.getClass().getResourceAsStream("/"+ FONT_URL[_iIndex] + ".syf"));

			// Datos del SystemFont
			int iSize = vInputS.readShort();
			SYSTEM_FONTS[_iIndex][0] = Math.min( 2 , ( iSize / 40 ) )  ; // iSize
			SYSTEM_FONTS[_iIndex][1] = vInputS.readByte(); // iStyle
			SYSTEM_FONTS[_iIndex][2] = vInputS.readInt(); // iColor
			byte iStrokeSize 		= vInputS.readByte();		// iStrokeSize
			byte iShadowSizeX 		= vInputS.readByte();		// iShadowSizeX
			byte iShadowSizeY 		= vInputS.readByte();		// iShadowSizeY
			final int iStrokeColor 	= vInputS.readInt();		// iStrokeColor
			final int iShadowColor 	= vInputS.readInt();		// iShadowColor
			if( iStrokeSize > 0 ) {
				SYSTEM_STROKE[_iIndex] = new int[1];
				SYSTEM_STROKE[_iIndex][0] = iStrokeColor;

			}
			if( iShadowSizeX != 0 && iShadowSizeY != 0 ) {
				SYSTEM_SHADOW[_iIndex] = new int[3];
				SYSTEM_SHADOW[ _iIndex ][ 0 ] = iShadowColor;
				// Shadow offsets are reduced to their sign, e.g. X=3, Y=-2 become 1 and -1.
				SYSTEM_SHADOW[ _iIndex ][ 1 ] =  ( iShadowSizeX > 0 )? 1 : -1 ;
				SYSTEM_SHADOW[ _iIndex ][ 2 ] =  ( iShadowSizeY > 0 )? 1 : -1 ;
			}
			if( vInputS != null )
			{
				vInputS.close();
				vInputS = null;
			}
		}
		catch(Exception ex)
		{
			// On failure the text colour becomes -1; MIDP setColor ignores the high byte, so this
			// draws white.
			SYSTEM_FONTS[_iIndex][2] = -1;
			return false;
		}
		return true;
	}

	/**
	 * Both paths return 0 for an empty string.
	 */
	public static int StringWidth( int _iFontID, String _zString )
	{
		// los idiomas por debajo de 3 usan la fuente grafica
		if( Define.iLanguage < 3 )
		{
			int iAnchoFrase = 0;
			int iNumCharsFrase = _zString.length();
			if ( iNumCharsFrase == 0 )
				return 0;
			for( int i = 0; i < iNumCharsFrase; i++ )
			{
				int iChar = _zString.charAt(i);
				// The mask keeps glyph indexes in 0..255.
				int iArrayIndex = Font_GetArrayCode( _iFontID, iChar  ) & 0xFF;
				// Width is the sum of advance plus spacing per character, e.g. advances 6 and 7
				// with spacing 1 give 15.
				iAnchoFrase += ms_iCharData[_iFontID][ iArrayIndex ][ FNTDATA_ADVANCE ] + FNT_SPACINGX[_iFontID];
			}
			// Font_GetArrayCode sets accent state as a side effect; clearing it here keeps a
			// measurement from leaving an accent pending for the next draw.
			ms_iApostrophe = ms_iApostropheExtraY = 0;
			return iAnchoFrase;
		}
		else
			return ms_SystemFont[_iFontID].stringWidth(_zString);
	}

	/**
	 * Row 0 lists five marks (grave, acute, circumflex, tilde, diaeresis) for vowels with five
	 * accented Latin-1 forms, and row 1 lists four, without tilde. A row is indexed by the code
	 * minus the start of its range, e.g. 0xC3 minus 0xC0 is 3, the tilde.
	 */
	private static final char APOSTROPHE_LATIN[][]=
	{
		{ '`', '\u00B4', '\u02C6', '\u02DC', '\u00A8' },
		{ '`', '\u00B4', '\u02C6', '\u00A8' }
	};
	
	
	
	/**
	 * Values match the MIDP Graphics anchor bits; DrawGraphicFont also reads bits above 8 as a
	 * palette index.
	 */
	public static final int   HCENTER = 1, RIGHT   = 8, LEFT    = 4;
	public static final int   VCENTER = 2, BASELINE = 64, TOP		 = 16;

	// relative position (deltamove)
	public static final int 	DELTAMOVE = 128;

	/**
	 * Returns the character's position in the charset, or the last index when it is absent.
	 * Latin-1 accented vowels map instead to their base letter, and the accent's position goes to
	 * ms_iApostrophe; an accent missing from the charset gives -1, which DrawGraphicFont skips
	 * because it draws only indexes above 0.
	 */
	public static int Font_GetArrayCode( int _iFontID, int _iCharCode )
	{
    	int iFinalArrayCode;

		iFinalArrayCode = ms_zCharSet[_iFontID].indexOf(_iCharCode);

		if ( ( _iCharCode >= 0xc0 ) && ( _iCharCode <= 0xc4 ) ) {

      		iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "A" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[0][ _iCharCode - 0xc0 ] );
			// With an accent case height of 10 this gives -(5-2) = -3; the draw code subtracts it,
			// so the accent lands 3 pixels lower.
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xc8 ) && ( _iCharCode <= 0xcb ) ) {

      		iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "E" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[1][ _iCharCode - 0xc8 ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xcc ) && ( _iCharCode <= 0xcf ) ) {

      		iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "I" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[1][ _iCharCode - 0xcc ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xd2 ) && ( _iCharCode <= 0xd6 ) ) {

			iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "O" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[0][ _iCharCode - 0xd2 ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xd9 ) && ( _iCharCode <= 0xdc ) ) {

			iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "U" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[1][ _iCharCode - 0xd9 ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xe0 ) && ( _iCharCode <= 0xe4 ) ) {

			iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "a" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[0][ _iCharCode - 0xe0 ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xe8 ) && ( _iCharCode <= 0xeb ) ) {

      	iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "e" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[1][ _iCharCode - 0xe8 ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xec ) && ( _iCharCode <= 0xef ) ) {

			// Lowercase i variants use the dotless i so the accent takes the place of the dot.
			iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( 0x0131 /*'ı'*/);
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[1][ _iCharCode - 0xec ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xf2 ) && ( _iCharCode <= 0xf6 ) ) {

			iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "o" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[0][ _iCharCode - 0xf2 ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );

		} else if ( ( _iCharCode >= 0xf9 ) && ( _iCharCode <= 0xfc ) ) {

			iFinalArrayCode = ms_zCharSet[_iFontID].indexOf( "u" );
			ms_iApostrophe = ms_zCharSet[_iFontID].indexOf( APOSTROPHE_LATIN[1][ _iCharCode - 0xf9 ] );
			ms_iApostropheExtraY = -( ( ms_iApostropheeCaseH >> 1 ) - ( ms_iApostropheeCaseH >> 2 ) );
		}

		// Characters outside the charset fall back to its last glyph.
		if ( iFinalArrayCode == -1 )
			iFinalArrayCode = (ms_zCharSet[_iFontID].length() - 1);

		return iFinalArrayCode;
	}

	/**
	 * Graphic languages get the tallest bitmap row; others get font 0's system height.
	 */
	public static int GetHeight( int _iFontID )
	{
		if( Define.iLanguage < 3 )
			return FNT_MAXHEIGHT[_iFontID];
		else
			return FNT_HEIGHT_SYSTEM;
	}

	public static void GetHeightSystemFont( )
	{
		// Built only from font 0's size and style.
		Font hFont = Font.getFont(Font.FACE_SYSTEM, FNTSYS_MASK_STYLE[SYSTEM_FONTS[0][1]] , FNTSYS_MASK_SIZE[SYSTEM_FONTS[0][0]]);
		FNT_HEIGHT_SYSTEM = hFont.getHeight();
	}

	/**
	 * Reads the public baseline regardless of language.
	 */
	public static int GetBaseline( int _iFontID )
	{
		return FNT_BASELI[_iFontID];
	}

	/**
	 * Up to five palette sheets per font; the loaders fill only slot 0, and the anchor's high bits
	 * pick the slot.
	 */
	private static Image[][] ms_vFont = new Image[NUM_FONTS][5];
	private static int ms_iApostrophe;
  	private static int ms_iApostropheExtraY;
  	private static int ms_iApostropheeCaseH;

	/**
	 * Letter height from the .dat stream, used for the BASELINE and VCENTER anchors in the bitmap
	 * path.
	 */
	private static int[] ms_iLetterHeight = new int[NUM_FONTS];

	/**
	 * Reshaped Arabic text, carried between the two branches of DrawFont.
	 */
	private static String textoArabeInvertido;

	/**
	 * Arabic letters followed by '!' versus the '!' characters alone.
	 */
	private static final String ARABIC_TEST1 = "\u0627\u0644\u0645\u0633\u062D!!!!!!!!!!";
	private static final String ARABIC_TEST2 = "!!!!!!!!!!";

	/**
	 * True when both strings render to the same pixels in the default-height square; this runs
	 * during class initialisation.
	 */
	public static final boolean ARABIC_PROPER_SUPPORT = LanguageCheckFontSupport( ARABIC_TEST1, ARABIC_TEST2 );
	/**
	 * True only when the default font gives the two characters different widths.
	 */
	public static final boolean ARABIC_SUPPORT = ( Font.getDefaultFont().stringWidth( String.valueOf('\u0627') ) != Font.getDefaultFont().stringWidth( String.valueOf('\u0628')) );
	public static final boolean BENGAL_SUPPORT = ( Font.getDefaultFont().stringWidth( String.valueOf('\u09F7') ) != Font.getDefaultFont().stringWidth( String.valueOf('\u0985')) );
	/**
	 * True when the two strings render to different pixels.
	 */
	public static final boolean RUSSIAN_SUPPORT = ( checkRussian( "\u0434\u0434\u0434\u0434\u0434\u0434","\u044C\u044C\u044C\u044C\u044C\u044C" ) );

	/**
	 * Draws each string at 0,0 with anchor 0 (MIDP treats it as TOP|LEFT) into a square whose side
	 * is the default font height, then compares the ARGB pixels; returns true when every pixel
	 * matches.
	 */
	public static boolean LanguageCheckFontSupport( String _zText1, String _zText2 )
  {
  	Image vImage1 = Image.createImage( Font.getDefaultFont().getHeight(), Font.getDefaultFont().getHeight() );
  	Image vImage2 = Image.createImage( Font.getDefaultFont().getHeight(), Font.getDefaultFont().getHeight() );
		Graphics g1 = vImage1.getGraphics();
		g1.drawString( _zText1 , 0, 0, 0 );
		Graphics g2 = vImage2.getGraphics();
		g2.drawString( _zText2 , 0, 0, 0 );

		int[] iData1 = new int[ vImage1.getWidth() * vImage1.getHeight() ];
		int[] iData2 = new int[ vImage2.getWidth() * vImage2.getHeight() ];

		vImage1.getRGB( iData1 , 0, vImage1.getWidth(), 0, 0, vImage1.getWidth(), vImage1.getHeight() );
		vImage2.getRGB( iData2 , 0, vImage2.getWidth(), 0, 0, vImage2.getWidth(), vImage2.getHeight() );

		boolean bEqual = true;
		for( int i = 0; i < iData1.length ; i++ )
		{
			if ( iData1[ i ] != iData2[ i ] )
			{
  			bEqual = false;
				break;
			}
		}
		return bEqual;
	}

	/**
	 * Same rendering comparison as LanguageCheckFontSupport, with the result inverted: true as
	 * soon as one pixel differs.
	 */
	public static boolean checkRussian(String _zText1,String _zText2)
	{
		boolean resultado = false;
  		Image vImage1 = Image.createImage( Font.getDefaultFont().getHeight(),Font.getDefaultFont().getHeight() );
  		Image vImage2 = Image.createImage( Font.getDefaultFont().getHeight(),Font.getDefaultFont().getHeight() );
		Graphics g1 = vImage1.getGraphics();
		g1.drawString( _zText1, 0, 0, 0 );
		Graphics g2 = vImage2.getGraphics();
		g2.drawString( _zText2, 0, 0, 0 );

		int[] iData1 = new int[vImage1.getWidth()*vImage1.getHeight()];
		int[] iData2 = new int[vImage2.getWidth()*vImage2.getHeight()];

		vImage1.getRGB(iData1,0,vImage1.getWidth(),0,0,vImage1.getWidth(),vImage1.getHeight());
		vImage2.getRGB(iData2,0,vImage2.getWidth(),0,0,vImage2.getWidth(),vImage2.getHeight());

		for (int i =0 ;i<iData1.length;i++)
		{
			if (iData1[i] != iData2[i])
				{
					resultado = true;
					break;
				}
		}
		return resultado;
	}

	static final int SHADOW_PIXELS = 1;

	public static final int FTYPE_SYSTEM		= 0;
	public static final int FTYPE_GRAPHIC		= 1;

	/**
	 * _iChars limits how many characters are drawn; a negative value draws all of them.
	 */
	public static void DrawFont( Graphics _g, int _iFontID, String _Frase, int _iPosX, int _iPosY, int _iAnchor, int _iChars )
	{
		// si el sistema no dibuja bien el arabe, se convierte el texto antes
		if (!ARABIC_PROPER_SUPPORT && Define.iLanguage == 5 ) 
		{
			textoArabeInvertido = ArabicReshaper.Convert( _Frase );
		}

		if( Define.iLanguage < 3 )
		{
			DrawGraphicFont( _g, _iFontID, _Frase, _iPosX, _iPosY, _iAnchor, _iChars );
		}
		else
		{
			if( Define.iLanguage != 5 )
				DrawSystemFont( _g, _iFontID, _Frase, _iPosX, _iPosY, _iAnchor, _iChars );
			else
			{
				if ( ARABIC_PROPER_SUPPORT )
					DrawSystemFont( _g, _iFontID, _Frase, _iPosX ,( _iPosY - ( FNT_HEIGHT_SYSTEM>>3 ) ), _iAnchor, _iChars );
				else
					DrawSystemFont( _g, _iFontID, textoArabeInvertido, _iPosX ,( _iPosY - ( FNT_HEIGHT_SYSTEM>>3 ) ), _iAnchor, _iChars );
			}
		}
	}

	/**
	 * For each character, the clip is narrowed to the glyph's box at the pen and the whole sheet
	 * is drawn shifted so that glyph's sheet position lands there. Glyph X=20 with offset 1 puts
	 * the sheet at pen-20+1, so the glyph appears at pen+1. clipRect intersects with the caller's
	 * clip, and the saved clip is restored after every piece.
	 */
	private static void DrawGraphicFont( Graphics _g, int _iFontID, String _Frase, int _iPosX, int _iPosY, int _iAnchor, int _iChars)
	{
		int saveClipX = _g.getClipX();
		int saveClipY = _g.getClipY();
		int saveClipW = _g.getClipWidth();
		int saveClipH = _g.getClipHeight();

		// e.g. anchor 0x101 selects palette 1 with HCENTER; palette values must stay below 5.
		int iPalette = _iAnchor >> 8;

		int iChar;
		int iIndex = 0;
		int iCurrentChar;
		int iPosX = _iPosX;
		int iPosY = _iPosY;
		int iAnchoFraseStr = ( ( _iChars >= 0 ) ? Math.min( _iChars, _Frase.length() ) : _Frase.length() );

		// Alineacion horizontal
		if( ( _iAnchor & HCENTER ) != 0 ) {
			// Alignment uses the full string width, not only the visible prefix, so a partially
			// revealed string keeps its final position.
			iPosX -= StringWidth( _iFontID, _Frase ) >> 1;
		}else if( ( _iAnchor & RIGHT ) != 0 ) {
			iPosX -= StringWidth( _iFontID, _Frase );
		}
		// Alineacion vertical
		if( ( _iAnchor & BASELINE ) != 0 ) {
			iPosY -= ms_iLetterHeight[_iFontID];
		}else if( ( _iAnchor & VCENTER ) != 0 ) {
			iPosY -= ms_iLetterHeight[_iFontID] >> 1;
		}

		while( iIndex < iAnchoFraseStr )
		{
			iChar = _Frase.charAt( iIndex );
			iCurrentChar = Font_GetArrayCode(_iFontID, iChar) & 0xFF;
			_g.clipRect(	iPosX + ms_iCharData[_iFontID][iCurrentChar][FNTDATA_OFFSET_X],							/*x*/
						iPosY + ms_iCharData[_iFontID][iCurrentChar][FNTDATA_OFFSET_Y],							/*y*/
						ms_iCharData[_iFontID][iCurrentChar][FNTDATA_W],	  												/*w*/
						ms_iCharData[_iFontID][iCurrentChar][FNTDATA_H] 												/*h*/
			);

			_g.drawImage( ms_vFont[_iFontID][iPalette],
								iPosX - ms_iCharData[_iFontID][iCurrentChar][FNTDATA_X] + ms_iCharData[_iFontID][iCurrentChar][FNTDATA_OFFSET_X],
								iPosY - ms_iCharData[_iFontID][iCurrentChar][FNTDATA_Y] + ms_iCharData[_iFontID][iCurrentChar][FNTDATA_OFFSET_Y], Graphics.TOP | Graphics.LEFT
			);


			_g.setClip(saveClipX, saveClipY, saveClipW, saveClipH);

			// check for any apostrophe to draw
			if( ms_iApostrophe > 0 )
			{
				// center to the character
				int iApostropheX = iPosX + ( ms_iCharData[_iFontID][iCurrentChar][FNTDATA_W] >> 1 ) -
														( ms_iCharData[_iFontID][ms_iApostrophe][FNTDATA_W] >> 1 );

				// render apostrophe
				_g.clipRect(	iApostropheX,								            /*x*/
							iPosY + ms_iCharData[_iFontID][ms_iApostrophe][FNTDATA_OFFSET_Y] - ms_iApostropheExtraY,	/*y*/
							ms_iCharData[_iFontID][ms_iApostrophe][FNTDATA_W],									/*w*/
							ms_iCharData[_iFontID][ms_iApostrophe][FNTDATA_H]									/*h*/
				);

				_g.drawImage(
							ms_vFont[_iFontID][iPalette],
							iApostropheX - ms_iCharData[_iFontID][ms_iApostrophe][FNTDATA_X],
							iPosY - ms_iCharData[_iFontID][ms_iApostrophe][FNTDATA_Y] + ms_iCharData[_iFontID][ms_iApostrophe][FNTDATA_OFFSET_Y] - ms_iApostropheExtraY,
							Graphics.TOP | Graphics.LEFT
				);

				ms_iApostrophe = ms_iApostropheExtraY = 0;

				_g.setClip(saveClipX, saveClipY, saveClipW, saveClipH);
			}

			// increase position
			iPosX += ms_iCharData[_iFontID][iCurrentChar][FNTDATA_ADVANCE] + FNT_SPACINGX[_iFontID];

			// check next character
			iIndex++;
		}
		// reestablecer valores de clip
		_g.setClip( saveClipX, saveClipY, saveClipW, saveClipH );
	}
	
	/**
	 * Text is drawn with anchor 0, so alignment is applied to the coordinates by hand; VCENTER and
	 * BASELINE are tested separately and both subtract when both are set.
	 */
	private static void DrawSystemFont( Graphics _g, int _iFontID, String _Frase, int _iPosX, int _iPosY, int _iAnchor, int _iChars )
	{
		int iStringLenght = ( ( _iChars >= 0 ) ? Math.min( _iChars, _Frase.length() ) : _Frase.length() );

		_g.setFont( ms_SystemFont[_iFontID] );

		// Alineacion horizontal
		if( ( _iAnchor & HCENTER ) != 0 ){
			_iPosX -= ms_SystemFont[_iFontID].stringWidth(_Frase) >> 1;
		}else if( ( _iAnchor & RIGHT ) != 0 ){
			_iPosX -= ms_SystemFont[_iFontID].stringWidth(_Frase);
		}
		// Alineacion vertical
		if( ( _iAnchor & VCENTER ) != 0 ){
			_iPosY -= FNTSYS_HEIGHT[_iFontID] >> 1;
		}
		if( ( _iAnchor & BASELINE ) != 0 ){
			_iPosY -= FNTSYS_BASELI[_iFontID];
		}

		// Color de sombra
		if( SYSTEM_SHADOW[_iFontID] != null ){
			_g.setColor( SYSTEM_SHADOW[_iFontID][0] );
		}

		// Texto con perfil
		if( SYSTEM_STROKE[_iFontID] != null ){
			// The outline is four copies shifted one pixel right, left, down and up, with the main
			// text drawn over them.
			_g.setColor( SYSTEM_STROKE[_iFontID][0] );
			_g.drawString( _Frase.substring(0, iStringLenght), _iPosX + 1, _iPosY, 0 );
			_g.drawString( _Frase.substring(0, iStringLenght), _iPosX - 1, _iPosY, 0 );
			_g.drawString( _Frase.substring(0, iStringLenght), _iPosX, _iPosY + 1, 0 );
			_g.drawString( _Frase.substring(0, iStringLenght), _iPosX, _iPosY - 1, 0 );
		}

		// Texto normal
		_g.setColor( SYSTEM_FONTS[_iFontID][2] );
		_g.drawString( _Frase.substring(0, iStringLenght), _iPosX, _iPosY, 0 );

	}

	/**
	 * Current and load-time type per font; LoadFont sets both, and SetDefaultFontType copies the
	 * load-time values back over the current ones.
	 */
	private static int[] ms_iFontType = new int[NUM_FONTS];
	private static int[] ms_iDefaultFontType = new int[NUM_FONTS];

	public static void SetDefaultFontType()
	{
		System.arraycopy( ms_iDefaultFontType, 0, ms_iFontType, 0, NUM_FONTS );
	}
	public static void SetFontType( int _iIndex, int _iType )
	{
		ms_iFontType[_iIndex] = _iType;
	}

	public static void SetFontType( int _iType )
	{
		for ( int i=0 ; i < NUM_FONTS ; i++ )
			ms_iFontType[i] = _iType;
	}

	/**
	 * Shared wrapped-line buffer filled by SplitString; readers stop at the first null slot.
	 */
	private static String[] ms_zDrawRectFontStr = new String[50];
	public static int ms_iDrawRectFontLines;
	public static int ms_iDrawRectFontLetters;
	private static int ms_iDrawRectChars;
	private static int ms_iDrawRectY;

	private static int arabicSpace;
	private static int lineaInicial;
	private static int altoCajaTexto;
	private static int numeroPagina;
	private static int maxLineas;
	private static int paginasTotales;
	/**
	 * Guards the one-time page layout in the "How to play" drawer until resetTextHowToPlay clears
	 * it.
	 */
	private static boolean checkDFITHTP;

	/** Dibujar un texto en un rectangulo */
	public static void DrawFontInRectangle( Graphics _g, int _iFontID, String[] _iTextArray, int _iPosX, int _iPosY, int _iW, int _iFontSpacingY, int _iFontAnchor, int _iBoxAnchorY, int _iChars, boolean _bCalculateStrings )
	{
		// Reveals text by character count: each line adds its length minus 1, and the first line
		// that passes _iChars is drawn partly, then drawing stops. With lines "Hola " and "mundo",
		// the totals are 4 and 8, so _iChars=6 draws the first line and 4-(8-6)=2 chars of the
		// second. A negative _iChars becomes 999, and with _bCalculateStrings false the previous
		// split is reused.
		ms_iDrawRectChars = 0;
		if ( _iChars < 0 ) _iChars = 999;

		ms_iDrawRectY = _iPosY;

		if ( _bCalculateStrings )
		{
			ms_iDrawRectFontLines = SplitString( _iTextArray, _iW, _iFontID );
		}
		// With 3 lines at spacing 12, BASELINE moves the block up 36 and VCENTER up 18.
		if ( ( _iBoxAnchorY & BASELINE ) != 0 )
			ms_iDrawRectY -= _iFontSpacingY * ms_iDrawRectFontLines;
		else if ( ( _iBoxAnchorY & VCENTER )  != 0 )
			ms_iDrawRectY -= (_iFontSpacingY * ms_iDrawRectFontLines) >> 1;

		if( ms_zDrawRectFontStr == null )
			return;

		if( _iChars == 0 )
			return;

		int iPY = ms_iDrawRectY;
		int centerY = 0;

		for( int i = 0; i < ms_zDrawRectFontStr.length; i++ )
		{
			if( ms_zDrawRectFontStr[i] == null )
				break;

			ms_iDrawRectChars += ( ms_zDrawRectFontStr[i].length() - 1 );

			if ( Define.iLanguage == 5 )
				arabicSpace = 0;
			else
				arabicSpace = 0;

			if ( _iChars < ms_iDrawRectChars )
			{
				DrawFont( _g, _iFontID, ms_zDrawRectFontStr[i], _iPosX + arabicSpace, iPY - centerY, _iFontAnchor, ( ms_zDrawRectFontStr[i].length() - 1 ) - ( ms_iDrawRectChars - _iChars ) );
				break;
			}
			else
				DrawFont( _g, _iFontID, ms_zDrawRectFontStr[i], _iPosX + arabicSpace, iPY - centerY, _iFontAnchor, -1 );

			iPY += _iFontSpacingY;
		}
	}

	/** Dibujar un texto en un rectangulo con forma paginada para la funcionalidad "HOW TO PLAY?" */
	
	public static void DrawFontInRectangleHotToPlay( Graphics _g, int _iFontID, String[] _iTextArray, int _iPosX, int _iPosY, int _iW, int _iFontSpacingY, int _iFontAnchor, int _iBoxAnchorY, int _iChars, boolean _bCalculateStrings, boolean centerHeight )
	{
		// The first call after resetTextHowToPlay lays out the pages; later calls reuse that
		// layout, so the text must be reset before showing new text. _iFontSpacingY must be
		// positive.
		ms_iDrawRectChars = 0;

		if ( _iChars < 0 ) 
			_iChars = 999;

		if( !checkDFITHTP )
		{
			checkDFITHTP = true;
	
			ms_iDrawRectY = _iPosY;

			if ( _bCalculateStrings )
				ms_iDrawRectFontLines = SplitString( _iTextArray, _iW, _iFontID );

			altoCajaTexto = _iFontSpacingY * ms_iDrawRectFontLines;

			// A page is 120 pixels of lines, e.g. spacing 12 gives 10 lines; 25 lines then give a
			// last page index of 24/10=2, shown as "1 / 3".
			maxLineas = 120/_iFontSpacingY;
			// numero de paginas segun las lineas que caben
			if(ms_iDrawRectFontLines > maxLineas)
				paginasTotales = ( ms_iDrawRectFontLines - 1 ) / maxLineas;

			// Raises the block by half a page, e.g. 10 lines at spacing 12 gives 60.
			ms_iDrawRectY -= ( _iFontSpacingY * maxLineas ) >> 1;
		}

		if( ms_zDrawRectFontStr == null )
			return;

		if( _iChars == 0 )
			return;

		int iPY = ms_iDrawRectY;
		for ( int i = maxLineas * numeroPagina; i < maxLineas + ( maxLineas * numeroPagina ) && i < ms_zDrawRectFontStr.length; i++ )
		{
			if( ms_zDrawRectFontStr[i] != null )
			{
				ms_iDrawRectChars += ( ms_zDrawRectFontStr[i].length() - 1 );
				DrawFont( _g, _iFontID, ms_zDrawRectFontStr[i], _iPosX, iPY, _iFontAnchor, -1 );	
				// The page indicator is drawn only while on the page's first line, one line below
				// the page's last row.
				if( paginasTotales > 0 && iPY == ms_iDrawRectY )
				{
					DrawFont( _g, _iFontID, (numeroPagina + 1) + " / " + (paginasTotales+1), _iPosX, iPY + ( maxLineas + 1 ) * _iFontSpacingY, _iFontAnchor, -1 ); 
				}
			
				iPY += _iFontSpacingY;
			}
			else
			{
				// A page that starts on an empty slot steps back one page; the step shows on the
				// next call.
				if ( iPY == ms_iDrawRectY )
				{
					prevPagina();
				}
			
				break;
			}
		}
	}

	
	// *********************************************************************
	// Funciones utilizadas para controlar la navegacion en "HOW TO PLAY!?"

	public static void nextPagina()
	{
		// Keeps the page within 0..paginasTotales.
		if ( numeroPagina < paginasTotales )
		{
			numeroPagina++;
		}
	}

	public static void prevPagina()
	{
		if ( numeroPagina > 0 )
		{
			numeroPagina--;
		}
	}

	/**
	 * Must be called before a new text is shown, because the layout is computed only once.
	 */
	public static void resetTextHowToPlay()
	{
		lineaInicial = 0;

		altoCajaTexto = 0;
		numeroPagina = 0;
		maxLineas = 0;
		paginasTotales = 0;

		checkDFITHTP = false;
	}

	/**
	 * True when the text spans more than one page.
	 */
	public static boolean isLongText()
	{
		if ( paginasTotales > 0 )
			return true;
		else
			return false;
	}

	public static int getCurrentPage() { return numeroPagina; };
	public static int getTotalPages() { return paginasTotales; };

/** Sacar la mejor manera para dividir una frase */
	private static int SplitString( String[] _iTextArray, int _iWidth, int _iFontID )
	{
		boolean bJapanese = false;
		int iIndex = 0;
		int iInicio = 0;
		int iFinal = 0;
		int iFrase = 0;
		int iWidth = 0;
		int iLineasGuardadas = 0;

		//limpiar el array
		for ( int i=0 ; i<ms_zDrawRectFontStr.length; i++  ) {
			ms_zDrawRectFontStr[ i ] = null;
		}

		while( iFrase < _iTextArray.length )
		{
			String zFrase = _iTextArray[iFrase];
		try {
			while( iIndex < zFrase.length() )
			{
				if (iIndex>=491)
					System.out.println("Ahora empieza el error");
				if ( ( ( zFrase.charAt(iIndex) == ' ' ) || bJapanese || ( zFrase.charAt(iIndex) == '/') || ( iIndex + 1 == zFrase.length() ) ) && iWidth < _iWidth )
				{
					iFinal = iIndex + 1;
				}

				if( ( ( ( zFrase.charAt(iIndex) == ' ' ) || ( zFrase.charAt(iIndex) == '/') ) && iWidth >= _iWidth )
					||
					( bJapanese && iWidth >= _iWidth )
					||
					( iIndex + 1 == zFrase.length() ) )
				{
					ms_zDrawRectFontStr[iLineasGuardadas] = zFrase.substring( iInicio, iFinal );

					iWidth = 0;
					for( int i = iFinal ; i < iIndex ; i++ )
						iWidth += StringWidth( _iFontID, zFrase.substring(i, i + 1) );

					iLineasGuardadas++;
					iInicio = iFinal;
					iFinal = iIndex + 1;
				}

				// Memorizar ancho
				if( iIndex < zFrase.length() )
				{
					iWidth += StringWidth( _iFontID, zFrase.substring(iIndex, iIndex + 1) );
				}
				iIndex++;

				// When the last character itself overflows, the line ends at the previous break
				// and this emits the leftover tail.
				if( (iIndex >= zFrase.length()) && (iInicio < iIndex) )
				{
					ms_zDrawRectFontStr[iLineasGuardadas] = zFrase.substring( iInicio, iIndex );
					iLineasGuardadas++;
				}
			}
		} catch ( Exception e ) {
				System.out.println("Error en "+iIndex+" en la l\u00EDnea "+iLineasGuardadas);
			}

			iFrase++;
			iIndex = 0;
			iInicio = 0;
			iFinal = 0;
			iWidth = 0;
		}
		// The count is also stored for the rectangle drawers.
		ms_iDrawRectFontLines = iLineasGuardadas;
		return iLineasGuardadas;
	}
/** Contar las lineas en que se divide una frase */
	
	public static int getLines( String[] _iTextArray, int _iWidth, int _iFontID )
	{
		// Counts lines with the same rules as SplitString but stores nothing, so it has no 50-line
		// limit and no exception catch.
		boolean bJapanese = false;
		int iIndex = 0;
		int iInicio = 0;
		int iFinal = 0;
		int iFrase = 0;
		int iWidth = 0;
		int iLineasGuardadas = 0;

		while( iFrase < _iTextArray.length )
		{
			String zFrase = _iTextArray[iFrase];
			while( iIndex < zFrase.length() )
			{
				if( ( ( zFrase.charAt(iIndex) == ' ' ) || bJapanese || ( zFrase.charAt(iIndex) == '/') || ( iIndex + 1 == zFrase.length() ) ) && iWidth < _iWidth ) {
					iFinal = iIndex + 1;
				}
				if( ( ( ( zFrase.charAt(iIndex) == ' ' ) || ( zFrase.charAt(iIndex) == '/') ) && iWidth >= _iWidth )
					||
					( bJapanese && iWidth >= _iWidth )
					||
					( iIndex + 1 == zFrase.length() ) )
				{
					iWidth = 0;
					for( int i = iFinal ; i < iIndex ; i++ )
					{
						iWidth += StringWidth( _iFontID, zFrase.substring(i, i + 1) );
					}

					iLineasGuardadas++;
					iInicio = iFinal;
					iFinal = iIndex+1;
				}

				// Memorizar ancho
				if( iIndex < zFrase.length() )
					iWidth += StringWidth( _iFontID, zFrase.substring(iIndex, iIndex + 1) );

				iIndex++;

				if( (iIndex >= zFrase.length()) && (iInicio < iIndex) )
					iLineasGuardadas++;
			}
			iFrase++;
			iIndex = 0;
			iInicio = 0;
			iFinal = 0;
			iWidth = 0;
		}
		return iLineasGuardadas;
	}
}
