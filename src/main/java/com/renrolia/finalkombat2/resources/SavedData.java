package com.renrolia.finalkombat2.resources;

import com.renrolia.finalkombat2.Define;
import com.renrolia.finalkombat2.Game;
import com.renrolia.finalkombat2.JavaMenu;
import com.renrolia.finalkombat2.SP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Datos guardados en RMS. El slot 1 guarda el idioma; el slot 2 los valores de Game.dataToSave
 * y el personaje elegido.
 */
public class SavedData {

    /** Existe el registro del slot 1 (ya se eligió idioma alguna vez). */
    public static boolean isDataFound = false;

    private static final String STORE_NAME = "datos";

    public static void LoadData(int _iSlot) {
        byte[] data = read(_iSlot);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (_iSlot == 1) {
                isDataFound = true;
                SP.languageArray = RscManager.getlanguage(in.readByte());
            } else {
                for (int i = 0; i < Game.dataToSave.length; i++) {
                    Game.dataToSave[i] = in.readInt();
                }
                Game.character_selected = in.readInt();
                int[] d = Game.dataToSave;
                Game.map11_bombs_deactivated = d[Game.MAP11_BOMBS_DEACTIVATED];
                Game.map12_bombs_deactivated = d[Game.MAP12_BOMBS_DEACTIVATED];
                Game.map13_bombs_deactivated = d[Game.MAP13_BOMBS_DEACTIVATED];
                Game.map21_bombs_deactivated = d[Game.MAP21_BOMBS_DEACTIVATED];
                Game.map22_bombs_deactivated = d[Game.MAP22_BOMBS_DEACTIVATED];
                Game.map23_bombs_deactivated = d[Game.MAP23_BOMBS_DEACTIVATED];
                Game.map31_bombs_deactivated = d[Game.MAP31_BOMBS_DEACTIVATED];
                Game.map32_bombs_deactivated = d[Game.MAP32_BOMBS_DEACTIVATED];
                Game.map33_bombs_deactivated = d[Game.MAP33_BOMBS_DEACTIVATED];
                Game.mapbonus1_bombs_deactivated = d[Game.MAPBONUS1_BOMBS_DEACTIVATED];
                Game.mapbonus2_bombs_deactivated = d[Game.MAPBONUS2_BOMBS_DEACTIVATED];
                Game.mapbonus3_bombs_deactivated = d[Game.MAPBONUS3_BOMBS_DEACTIVATED];
                SP.info_sended = d[Game.INFO_SENDED];
                Game.boss_list = String.valueOf(d[Game.BOSSES_DEFEATED]);
                Game.msg_game_completed_showed = d[Game.GAME_COMPLETED_MESSAGE];
                JavaMenu.bonus_boss_defeated = d[Game.BONUS_BOSS_DEFEATED];
                Game.total_bombs_deactivated = getTotalBombs();
            }
        } catch (Exception e) {
            // Sin datos guardados: se quedan los valores por defecto
            if (_iSlot == 1) {
                SP.detectLanguage();
            }
        }
    }

    public static void SaveData(int _iSlot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (_iSlot == 1) {
                out.writeByte(Define.iLanguage);
            } else {
                // Las bombas del level actual se guardan al completarlo
                Game.saveBomb();
                Game.total_bombs_deactivated = getTotalBombs();
                int[] d = Game.dataToSave;
                System.arraycopy(getLevels(), 0, d, 0, 12);
                d[Game.TOTAL_BOMBS_DEACTIVATED] = Game.total_bombs_deactivated;
                d[Game.INFO_SENDED] = SP.info_sended;
                d[Game.BOSSES_DEFEATED] = Integer.parseInt(Game.boss_list);
                d[Game.GAME_COMPLETED_MESSAGE] = Game.msg_game_completed_showed;
                d[Game.BONUS_BOSS_DEFEATED] = JavaMenu.bonus_boss_defeated;
                for (int i = 0; i < d.length; i++) {
                    out.writeInt(d[i]);
                }
                out.writeInt(Game.character_selected);
            }
            write(_iSlot, bytes.toByteArray());
            if (_iSlot == 1) {
                isDataFound = true;
            }
        } catch (Exception e) {
            System.out.println("No se han podido guardar los datos");
            e.printStackTrace();
        }
    }

    /** Bombas desactivadas (0..4) que marca un valor guardado 1abcd. */
    public static int getBombsLevel(int _iValue) {
        int total = 0;
        for (int i = 0; i < 4; i++) {
            total += _iValue % 10;
            _iValue /= 10;
        }
        return total;
    }

    /** true si la bomba _iBomb del level sigue activa (no se desactivó en una partida guardada). */
    public static boolean getDesactivatedBombs(int _iLevel, int _iBomb) {
        if (_iLevel % 4 == 3 || _iBomb > 3) {
            return true;
        }
        int value = getLevels()[_iLevel - _iLevel / 4];
        for (int i = 3; i > _iBomb; i--) {
            value /= 10;
        }
        return value % 10 == 0;
    }

    // Valores de los 12 levels con bombas, en el orden de Game.dataToSave
    private static int[] getLevels() {
        return new int[]{Game.map11_bombs_deactivated, Game.map12_bombs_deactivated, Game.map13_bombs_deactivated,
            Game.map21_bombs_deactivated, Game.map22_bombs_deactivated, Game.map23_bombs_deactivated,
            Game.map31_bombs_deactivated, Game.map32_bombs_deactivated, Game.map33_bombs_deactivated,
            Game.mapbonus1_bombs_deactivated, Game.mapbonus2_bombs_deactivated, Game.mapbonus3_bombs_deactivated};
    }

    // Total de bombas desactivadas en todos los levels, más las del truco de About
    private static int getTotalBombs() {
        int[] levels = getLevels();
        int total = SP.hackBombs;
        for (int i = 0; i < levels.length; i++) {
            total += getBombsLevel(levels[i]);
        }
        return total;
    }

    private static byte[] read(int _iSlot) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME + _iSlot, false);
            return rs.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            close(rs);
        }
    }

    private static void write(int _iSlot, byte[] _data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(STORE_NAME + _iSlot, true);
        try {
            if (rs.getNumRecords() == 0) {
                rs.addRecord(_data, 0, _data.length);
            } else {
                rs.setRecord(1, _data, 0, _data.length);
            }
        } finally {
            close(rs);
        }
    }

    private static void close(RecordStore _rs) {
        try {
            if (_rs != null) {
                _rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
