/*
 * Wraps a prebuilt SQLite file shipped in the app assets as one shared SQLiteOpenHelper. Get
 * builds the instance once: it sets the file name from resources, copies the asset over the
 * on-device file when SQLiteOpenHelper reports a new or outdated file, then opens mDb. Every query
 * and write below goes through mDb, so Get (or open) must have run first. Most list methods
 * collect ids with one query and then load each row again through getRoom or getHighlight, so
 * those per-row filters also apply. Single-row lookups return an unfilled model object on a miss,
 * except getBeaconDataFromBeacon, getPath and getSettings, which return null.
 */
package com.dallatix.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Point;

import com.estimote.sdk.Beacon;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.dorvatix.museoscienzapp.R;
import org.dorvatix.museoscienzapp.models.AreaSpazio;
import org.dorvatix.museoscienzapp.models.BeaconData;
import org.dorvatix.museoscienzapp.models.Floor;
import org.dorvatix.museoscienzapp.models.Highlight;
import org.dorvatix.museoscienzapp.models.MediaItem;
import org.dorvatix.museoscienzapp.models.Percorso;
import org.dorvatix.museoscienzapp.models.Setting;
import org.dorvatix.museoscienzapp.models.SezioneEspositiva;
import org.dorvatix.museoscienzapp.models.Stanza;
import org.dorvatix.museoscienzapp.models.Tipo;

public class DbAdapter extends SQLiteOpenHelper {

    /*region DA DEFINIRE PER OGNI PROGETTO!!!*/

    private static String dbName = null;
    /*endregion*/

    public static final String TABLE_SETTING = "Setting";
    /**
     * Column of the Setting table read by getSettings and written by updateSetting.
     */
    public static final String VERSIONEAGGIORNAMENTO = "VersioneAggiornamento";

    //region floorpath
    public static final String TABLE_FLOOR = "Piano";
    public static final String ID_PIANO = "idPiano";
    public static final String ID_EDIFICIO = "idEdificio";
    /**
     * Column name shared by several tables: Stanza, Tipo, SezioneEspositiva, Highlight,
     * AreaSpazio, Piano and MediaItem. In MediaItem it holds the file name.
     */
    public static final String NOME = "Nome";
    public static final String CODICE = "Codice";
    public static final String DESCRIZIONE = "Descrizione";
    public static final String IMAGENAME = "ImageName";
    public static final String COORD_X = "X";
    public static final String COORD_Y = "Y";

    public static final String TABLE_EDIFICIO = "Edificio";
    public static final String TABLE_BEACONS = "Beacon";
    /**
     * The same column name as BEACON_MINOR. The beacon queries use the two constants
     * interchangeably.
     */
    public static final String MINOR = "Minor";
    public static final String RAGGIO = "Raggio";
    public static final String ID_HIGHLIGHT = "idHighlight";
    public static final String ID_STANZA = "idStanza";
    public static final String TIPO = "Tipo";

    public static final String TABLE_ROUTE = "Route";
    public static final String ID_POSTAZIONE = "idPostazione";
    public static final String ORIENTAMENTO = "Orientamento";
    public static final String ID_STANZA_ADIACENTE = "idStanzaAdiacente";

    public static final String TABLE_SEZIONI_ESPOSITIVE = "SezioneEspositiva";
    public static final String ID_SEZIONE = "idSezione";

    public static final String TABLE_ROOMS = "Stanza";
    public static final String ID_TIPO = "idTipo";

    public static final String TABLE_HILIGHT = "Hilight";
    public static final String FK_IDSALA = "fk_idSala";
    public static final String ID_AREA = "idArea";
    public static final String CODICE_JSON = "CodiceJSON";
    public static final String BEACON_MINOR = "Minor";
    public static final String TABLE_SPAZIO = "AreaSpazio";
    public static final String VERSIONE = "Versione";
    public static final String ISFILEDOWNLOADED = "IsFileDownloaded";
    public static final String ISSHARINGAPP = "IsSharingApp";
    public static final String HASDETTAGLIO = "HasDettaglio";
    public static final String DOWNLOAD_URL = "DownloadURL";

    //region mediaitem
    public static final String TABLE_MEDIAITEM = "MediaItem";
    //endregion

    public static final String TABLE_TYPE = "Tipo";

    public static final String TABLE_PERCORSO = "Percorso";

    public static final String ANSWERS_COLUMN_ID = "_id";
    public static final String ANSWERS_COLUMN_QUESTION_ID = "QuestionId";
    public static final String ANSWERS_COLUMN_ANSWER = "Answer";
    public static final String ANSWERS_COLUMN_POINT = "Point";

    /**
     * Lock taken only while the instance is being built in Get.
     */
    private static final Object singletonLock = new Object();

    /**
     * Volatile, so a thread that reads a non-null value in the unlocked check of Get sees a fully
     * built, opened adapter.
     */
    private static volatile DbAdapter instance = null;

    private final Context mContext;

    /**
     * Default directory. initializeDatabase replaces it with the parent of the path
     * Context.getDatabasePath returns, before any copy runs.
     */
    private String DATABASE_PATH = "/data/data/org.dorvatix.museoscienzapp/";

    /**
     * Handle that every query and write method uses. It stays null until open() runs, and CleanUp
     * closes it.
     */
    private SQLiteDatabase mDb;

    /**
     * Set by onCreate while getWritableDatabase runs in initializeDatabase. initializeDatabase
     * then copies the asset file.
     */
    private boolean mCreateDatabase = false;

    /**
     * Set by onUpgrade under the same conditions. It makes initializeDatabase delete the old file
     * before copying.
     */
    private boolean mUpgradeDatabase = false;

    /**
     * Route-type column. It is present on Highlight rows and read from Beacon rows in the beacon
     * lookups.
     */
    public static final String TIPO_PERCORSO = "TipoPercorso";

    /**
     * Private, so instances come only from Get. Version 1 is what SQLiteOpenHelper compares with
     * the file's stored version. A file with no stored version triggers onCreate, and a lower
     * stored version triggers onUpgrade.
     */
    private DbAdapter(Context activityContext) {
        super(activityContext, dbName, null, 1);
        mContext = activityContext;
    }

    /**
     * Returns the single shared adapter, creating it on the first call that passes a non-null
     * context. If no instance exists yet and activityContext is null, it returns null. Creation
     * copies the bundled database when the on-device file is new or outdated and then opens it, so
     * the first call does file I/O. The instance is published only once it is open.
     */
    public static DbAdapter Get(Context activityContext) {
        // First check runs without the lock, so calls after creation skip synchronization.
        if (instance == null) {
            synchronized (singletonLock) {
                // Checked again under the lock, because another thread may have built the instance
                // while this one waited.
                if (instance == null && activityContext != null) {
                    // Must come before the constructor, since super() reads dbName.
                    setDbName(activityContext.getResources().getString(R.string.dbName));

                    DbAdapter adapter = new DbAdapter(activityContext);
                    // The path passed here replaces the default in DATABASE_PATH. copyDatabase
                    // writes to DATABASE_PATH + dbName, the file SQLiteOpenHelper opens.
                    adapter.initializeDatabase(activityContext.getDatabasePath(dbName).getParent() + "/");
                    adapter.open();
                    instance = adapter;
                }
            }
        }

        return instance;
    }


    /**
     * Opening the database first lets SQLiteOpenHelper run onCreate or onUpgrade, which only set
     * flags. The copy runs only when one of them is set, so rows written on the device are kept.
     */
    private void initializeDatabase(String dbPath) {
        // Must be set before copyDatabase, which builds its output path from this field.
        DATABASE_PATH = dbPath;

        // The returned database is not kept. The call is made only so SQLiteOpenHelper creates or
        // opens the file and runs onCreate or onUpgrade, which set the flags tested next.
        getWritableDatabase();

        if (mUpgradeDatabase) {
            // Removes the existing file, along with its journal files, so nothing from the older
            // version survives under the copied data.
            mContext.deleteDatabase(dbName);
        }

        try {
            if (mCreateDatabase || mUpgradeDatabase)
                copyDatabase();
        } catch (IOException mIOException) {
            // An IOException becomes an Error, which leaves Get before instance is assigned. A
            // later Get with a context therefore attempts creation again.
            throw new Error("Error copying database");
        }

    }

    private static void setDbName(String db) {
        dbName = db;
    }

    // Overwrites the on-device database with the copy bundled in the assets
    private void copyDatabase() throws IOException {
        // Closes the database the helper opened in initializeDatabase before its file is
        // overwritten.
        close();

        InputStream mInput = mContext.getAssets().open(dbName);
        String outFileName = DATABASE_PATH + dbName;
        OutputStream mOutput = new FileOutputStream(outFileName);

        // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the loop.
        byte[] mBuffer = new byte[1024];
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }

        mOutput.flush();
        mOutput.close();
        mInput.close();

        // Opens the copied file through the helper once, so SQLiteOpenHelper runs its version
        // check against the new file, then closes it. open() reopens it afterwards.
        getWritableDatabase().close();
    }

    /**
     * Returns this so calls can be chained. getReadableDatabase normally returns the same writable
     * database getWritableDatabase would, and the inserts, updates and deletes below rely on that
     * handle.
     */
    public DbAdapter open() throws SQLException {
        mDb = getReadableDatabase();

        return this;

    }

    /**
     * Closes mDb but leaves the singleton in place. Get keeps returning this adapter, so open()
     * has to run again before further queries.
     */
    public void CleanUp() {
        mDb.close();

    }

    /**
     * Only records that the file is new. The schema and rows come from the asset copy, not from
     * statements here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        mCreateDatabase = true;

    }

    /**
     * Only records that the stored version is lower than the helper's. initializeDatabase then
     * replaces the whole file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mUpgradeDatabase = true;

    }

    /**
     * Returns the CodiceJSON value of every Highlight row with the given route type, in the order
     * SQLite returns them. The list is empty when none match.
     */
    public ArrayList<String> getCodiciJSON(int tipoPercorso) {
        ArrayList<String> results = new ArrayList<String>();
        String sql = "SELECT Highlight." + CODICE_JSON
                + " FROM Highlight"
                + " WHERE Highlight." + TIPO_PERCORSO + " = " + tipoPercorso;

        Cursor mCursor = mDb.rawQuery(sql, null);

        String codice = null;
        // moveToFirst is false on an empty result, so the loop is skipped and an empty list comes
        // back. The same pattern recurs in the methods below.
        if (mCursor.moveToFirst()) {
            do {
                codice = mCursor.getString(mCursor.getColumnIndexOrThrow(CODICE_JSON));
                results.add(codice);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return results;
    }

    /**
     * Counts every Beacon row with a compiled COUNT(*) statement. The statement is closed before
     * the count is returned.
     */
    public long getCount() {
        String sqlBeacon = "SELECT COUNT(*) FROM " + TABLE_BEACONS;

        SQLiteStatement statementBeacons = mDb.compileStatement(sqlBeacon);
        long countBeacons = statementBeacons.simpleQueryForLong();
        statementBeacons.close();

        return countBeacons;
    }

    /**
     * Rows with Stato 'C' are excluded. On a miss the new Stanza comes back with none of its
     * fields filled from the database, never null.
     */
    public Stanza getRoom(int idStanza) {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " WHERE idStanza = "
                + idStanza + " AND Stato != 'C'"
        ;
        Cursor mCursor = mDb.rawQuery(sql, null);
        Stanza element = new Stanza();
        if (mCursor.moveToFirst()) {
            element.nome = mCursor.getString(mCursor
                    .getColumnIndexOrThrow(NOME));
            element.descrizione = mCursor.getString(mCursor
                    .getColumnIndexOrThrow(DESCRIZIONE));
            element.idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
            element.idPiano = mCursor.getInt(mCursor
                    .getColumnIndexOrThrow(ID_PIANO));
            element.idTipo = mCursor.getInt(mCursor
                    .getColumnIndexOrThrow(ID_TIPO));
            element.x = mCursor.getInt(mCursor.getColumnIndexOrThrow(COORD_X));
            element.y = mCursor.getInt(mCursor.getColumnIndexOrThrow(COORD_Y));
            element.imageName = mCursor.getString(mCursor.getColumnIndexOrThrow(IMAGENAME));
        }

        mCursor.close();
        return element;
    }

    /**
     * Reads ids from every Stanza row, with no filter, and loads each through getRoom, which runs
     * one extra query per row. A row with Stato 'C' still takes a slot, holding an unfilled
     * Stanza.
     */
    public ArrayList<Stanza> getRooms() {
        String sql = "SELECT * FROM " + TABLE_ROOMS;
        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alStanze;
    }

    /**
     * Keeps rows of this type with VisibleInNavigation non-zero, sorted by Nome. Each row is then
     * loaded through getRoom, so rows with Stato 'C' come back unfilled in their sorted position.
     */
    public ArrayList<Stanza> getRoomsByIdType(long id) {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " where " + ID_TIPO + " = " + id + " AND VisibleInNavigation != 0 " + " ORDER BY " + NOME;
        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return alStanze;
    }

    /**
     * Matches the fixed idTipo values 12 and 7, visible in navigation, ordered by Nome. Each row
     * is loaded through getRoom.
     */
    public ArrayList<Stanza> getServiziPubblici() {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " where (" + ID_TIPO + " = 12 or " + ID_TIPO + " = 7)" +
                " AND VisibleInNavigation != 0 " + " ORDER BY " + NOME;
        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return alStanze;
    }

    /**
     * Filters only by floor. Visibility is not checked, and getRoom's Stato filter still blanks
     * rows with Stato 'C'.
     */
    public ArrayList<Stanza> getRoomsOfFloor(int id) {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " WHERE " + ID_PIANO
                + " = " + id;
        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alStanze;

    }

    /**
     * Matches only when a Beacon row with this major and minor is linked to the highlight and the
     * highlight has the given route type. With no match, an empty Highlight is returned, never null.
     */
    public Highlight getHighlightFromBeacon(int major, int minor, int idHighlight, int tipo) {
        String sql = "select * from Highlight"
                + " join " + TABLE_BEACONS + " on Highlight." + ID_HIGHLIGHT + " = " + TABLE_BEACONS + "." + ID_HIGHLIGHT
                + " where Highlight." + ID_HIGHLIGHT + " = " + idHighlight
                + " AND " + TABLE_BEACONS + ".Major = " + major
                + " AND " + TABLE_BEACONS + "." + MINOR + " = ?"
                + " AND Highlight." + TIPO_PERCORSO + " = " + tipo;

        Highlight result = new Highlight();
        Cursor mCursor = mDb.rawQuery(sql, new String[]{String.valueOf(minor)});

        if (mCursor.moveToFirst())
            result = getHighlight(idHighlight, tipo);

        mCursor.close();
        return result;
    }

    /**
     * Keeps rooms on this floor with idTipo 6, Stato other than 'C' and VisibleInNavigation
     * non-zero, ordered by Nome. Because the Stato filter is already applied here, getRoom finds
     * each row.
     */
    public ArrayList<Stanza> getSectionByIdPiano(int idPiano) {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " WHERE " + ID_PIANO
                + " = " + idPiano + " AND idTipo = 6 AND Stato != 'C' "
                + " AND VisibleInNavigation != 0 " + " ORDER BY " + NOME;

        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alStanze;

    }

    /**
     * Same as getSectionByIdPiano, but with the type passed in and no visibility filter.
     */
    public ArrayList<Stanza> getRoomsOfFloorAndType(int idPiano, int type) {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " WHERE " + ID_PIANO
                + " = " + idPiano + " AND " + ID_TIPO + " = " + type
                + " AND Stato != 'C' "
                + " ORDER BY " + NOME;

        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alStanze;

    }


    /**
     * Keeps rooms on the floor whose idTipo is 7, 11 or 12 and whose Stato is not 'C', ordered by
     * Nome.
     */
    public ArrayList<Stanza> getServiceOfFloor(int idPiano) {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " WHERE " + ID_PIANO
                + " = " + idPiano + " AND ("
                + ID_TIPO + " = 7 OR " + ID_TIPO + " = 11 OR " + ID_TIPO + " = 12) "
                + " AND Stato != 'C' "
                + " ORDER BY " + NOME;

        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alStanze;

    }

    /**
     * Lists every Tipo row except idTipo 11, building each object straight from this cursor with
     * no second query.
     */
    public ArrayList<Tipo> getTypes() {
        String sql = "SELECT * FROM " + TABLE_TYPE +
                " WHERE " + ID_TIPO + " != 11";
        ArrayList<Tipo> alTipi = new ArrayList<Tipo>();
        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                Tipo tipo = new Tipo();
                tipo.idTipo = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_TIPO));
                tipo.nome = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));
                tipo.descrizione = mCursor.getString(mCursor.getColumnIndexOrThrow(DESCRIZIONE));

                alTipi.add(tipo);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alTipi;
    }


    public ArrayList<SezioneEspositiva> getSezioniEspositive() {
        String sql = "SELECT * FROM " + TABLE_SEZIONI_ESPOSITIVE;
        ArrayList<SezioneEspositiva> alSezioni = new ArrayList<SezioneEspositiva>();
        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                SezioneEspositiva se = new SezioneEspositiva();
                se.idSezione = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_SEZIONE));
                se.nome = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));

                alSezioni.add(se);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alSezioni;
    }

    /**
     * Binds the id as a query argument. Although it looks up a single id, it returns a list, which
     * is empty when nothing matches.
     */
    public ArrayList<SezioneEspositiva> getSezioneEspositiva(int id) {
        String sql = "SELECT * FROM " + TABLE_SEZIONI_ESPOSITIVE + " WHERE " + ID_SEZIONE + " = ?";
        ArrayList<SezioneEspositiva> alSezioni = new ArrayList<SezioneEspositiva>();
        Cursor mCursor = mDb.rawQuery(sql, new String[]{String.valueOf(id)});

        if (mCursor.moveToFirst()) {
            do {
                SezioneEspositiva se = new SezioneEspositiva();
                se.idSezione = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_SEZIONE));
                se.nome = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));

                alSezioni.add(se);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alSezioni;
    }

    /**
     * getRoom is called for each visible room of the section. Rooms whose returned idStanza is 0
     * are dropped, and getRoom leaves idStanza as the new Stanza holds it when its Stato filter
     * excludes the row.
     */
    public ArrayList<Stanza> getStanzeOfSezione(int idSezione) {
        String sql = "SELECT * FROM " + TABLE_ROOMS + " WHERE " + ID_SEZIONE
                + " = " + idSezione
                + " AND VisibleInNavigation != 0 "
                ;

        ArrayList<Stanza> alStanze = new ArrayList<Stanza>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        int idStanza = 0;

        if (mCursor.moveToFirst()) {
            do {
                idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
                Stanza s = getRoom(idStanza);
                if (s.idStanza != 0)
                    alStanze.add(s);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alStanze;

    }

    /**
     * Joins Beacon to Stanza and returns the minor of each beacon placed in a room whose idPiano
     * is 3.
     */
    public ArrayList<Integer> getMM1Beacons() {
        String sql = "select minor from beacon join stanza on beacon.idStanza = stanza.idStanza where stanza.idPiano = 3";
        ArrayList<Integer> alMinors = new ArrayList<Integer>();
        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                Integer m = mCursor.getInt(mCursor.getColumnIndexOrThrow(BEACON_MINOR));
                alMinors.add(m);
            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return alMinors;
    }

    /**
     * Uses only the first Beacon row with this minor and major. It returns null when none exists.
     * The row's idHighlight is stored in idPostazioneSpazio.
     */
    public BeaconData getBeaconDataFromBeacon(Beacon lastBeacon) {
        int minor = lastBeacon.getMinor();
        int major = lastBeacon.getMajor();

        String sql = "SELECT * FROM " + TABLE_BEACONS + " WHERE " + BEACON_MINOR + " = " + minor +
                " AND Major = " + major;

        BeaconData beacon = new BeaconData();
        boolean found = false;
        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            found = true;
            beacon.point = new Point();
            beacon.minor = mCursor.getInt(mCursor.getColumnIndex(BEACON_MINOR));
            beacon.point.x = mCursor.getInt(mCursor.getColumnIndex(COORD_X));
            beacon.point.y = mCursor.getInt(mCursor.getColumnIndex(COORD_Y));
            beacon.idPostazioneSpazio = mCursor.getInt(mCursor.getColumnIndex(ID_HIGHLIGHT));
            beacon.idStanza = mCursor.getInt(mCursor.getColumnIndex(ID_STANZA));
            beacon.raggio = mCursor.getInt(mCursor.getColumnIndexOrThrow(RAGGIO));
            beacon.tipoPercorso = mCursor.getInt(mCursor.getColumnIndexOrThrow(TIPO_PERCORSO));
        }

        mCursor.close();

        if (!found)
            beacon = null;

        return beacon;
    }

    /**
     * Builds one BeaconData for every Beacon row sharing this minor and major, filled the same way
     * as getBeaconDataFromBeacon. The list is empty rather than null when nothing matches.
     */
    public ArrayList<BeaconData> getBeaconsDataFromBeacon(Beacon lastBeacon) {
        int minor = lastBeacon.getMinor();
        int major = lastBeacon.getMajor();

        String sql = "SELECT * FROM " + TABLE_BEACONS + " WHERE " + BEACON_MINOR + " = " + minor +
                " AND Major = " + major;

        ArrayList<BeaconData> beacons = new ArrayList<BeaconData>();
        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                BeaconData tmpbeacon = new BeaconData();
                tmpbeacon.point = new Point();
                tmpbeacon.minor = mCursor.getInt(mCursor.getColumnIndex(BEACON_MINOR));
                tmpbeacon.point.x = mCursor.getInt(mCursor.getColumnIndex(COORD_X));
                tmpbeacon.point.y = mCursor.getInt(mCursor.getColumnIndex(COORD_Y));
                tmpbeacon.idPostazioneSpazio = mCursor.getInt(mCursor.getColumnIndex(ID_HIGHLIGHT));
                tmpbeacon.idStanza = mCursor.getInt(mCursor.getColumnIndex(ID_STANZA));
                tmpbeacon.raggio = mCursor.getInt(mCursor.getColumnIndexOrThrow(RAGGIO));
                tmpbeacon.tipoPercorso = mCursor.getInt(mCursor.getColumnIndexOrThrow(TIPO_PERCORSO));

                beacons.add(tmpbeacon);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return beacons;
    }

    /**
     * Returns an unfilled Tipo, not null, when the id has no row.
     */
    public Tipo getType(int idTipo) {
        String sql = "SELECT * FROM " + TABLE_TYPE + " WHERE " + ID_TIPO
                + " = " + idTipo;

        Tipo type = new Tipo();

        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            type.idTipo = mCursor.getInt(mCursor.getColumnIndex(ID_TIPO));
            type.descrizione = mCursor.getString(mCursor
                    .getColumnIndex(DESCRIZIONE));
            type.nome = mCursor.getString(mCursor.getColumnIndex(NOME));
        }

        mCursor.close();
        return type;

    }

    /**
     * Returns the idStanzaAdiacente of each Percorso row whose idStanza is the given room. Only
     * rows with this room as origin count, so a link stored only as (other, this) is not returned.
     */
    public ArrayList<Integer> getAdjacences(int idStanza) {
        String sql = "SELECT " + ID_STANZA_ADIACENTE + " FROM "
                + TABLE_PERCORSO + " WHERE " + ID_STANZA + " = " + idStanza;

        Cursor mCursor = mDb.rawQuery(sql, null);
        ArrayList<Integer> results = new ArrayList<Integer>();
        if (mCursor.moveToFirst()) {
            do {
                int index = mCursor.getColumnIndexOrThrow(ID_STANZA_ADIACENTE);
                int value = mCursor.getInt(index);
                results.add(value);
            } while (mCursor.moveToNext());

        }

        mCursor.close();

        return results;

    }

    /**
     * Reads ids ordered by idHighlight, then loads each one through getHighlight with the same
     * route type. Every returned element is therefore fully populated.
     */
    public ArrayList<Highlight> getHighlights(int tipoPercorso) {
        String sql = "select * from Highlight where " + TIPO_PERCORSO + " = " + tipoPercorso + " order by " + ID_HIGHLIGHT + " ";
        ArrayList<Highlight> alHighlights = new ArrayList<Highlight>();
        Cursor mCursor = mDb.rawQuery(sql, null);
        Highlight tmpH;
        int tmpId;
        if (mCursor.moveToFirst()) {
            do {
                tmpId = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_HIGHLIGHT));
                tmpH = getHighlight(tmpId, tipoPercorso);
                alHighlights.add(tmpH);
            } while (mCursor.moveToNext());

        }

        mCursor.close();
        return alHighlights;
    }

    /**
     * Returns the first matching row, or an unfilled Highlight when the id and route type do not
     * match. Both branches close the cursor before returning.
     */
    public Highlight getHighlight(int id, int tipoPercorso) {
        String sql = "select * from Highlight where " + ID_HIGHLIGHT + " = " + id + " AND " + TIPO_PERCORSO + " = " + tipoPercorso + " order by " + ID_HIGHLIGHT + " ";
        Cursor mCursor = mDb.rawQuery(sql, null);
        Highlight tmpH = new Highlight();
        if (mCursor.moveToFirst()) {
            tmpH.idHighlight = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_HIGHLIGHT));
            tmpH.nome = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));
            tmpH.descrizione = mCursor.getString(mCursor.getColumnIndexOrThrow(DESCRIZIONE));
            tmpH.idStanza = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_STANZA));
            tmpH.imageName = mCursor.getString(mCursor.getColumnIndexOrThrow(IMAGENAME));
            tmpH.x = mCursor.getInt(mCursor.getColumnIndexOrThrow(COORD_X));
            tmpH.y = mCursor.getInt(mCursor.getColumnIndexOrThrow(COORD_Y));
            tmpH.codiceJSON = mCursor.getString(mCursor.getColumnIndexOrThrow(CODICE_JSON));
            tmpH.tipoPercorso = mCursor.getInt(mCursor.getColumnIndexOrThrow(TIPO_PERCORSO));

            mCursor.close();
            return tmpH;
        } else {
            mCursor.close();
            return tmpH;
        }
    }

    /**
     * Looks up the single Percorso row linking the two rooms in that direction. It returns null
     * when there is none.
     */
    public Percorso getPath(int idStanza, int idStanzaAdiacente) {
        String sql = "SELECT * FROM " + TABLE_PERCORSO + " WHERE " + ID_STANZA + " = " + idStanza
                + " AND " + ID_STANZA_ADIACENTE + " = " + idStanzaAdiacente;

        Percorso percorso = new Percorso();
        boolean found = false;

        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            found = true;
            percorso.idStanza = mCursor.getInt(mCursor.getColumnIndex(ID_STANZA));
            percorso.idStanzaAdiacente = mCursor.getInt(mCursor.getColumnIndex(ID_STANZA_ADIACENTE));
            percorso.x = mCursor.getInt(mCursor.getColumnIndex(COORD_X));
            percorso.y = mCursor.getInt(mCursor.getColumnIndex(COORD_Y));
            percorso.orientamento = mCursor.getInt(mCursor.getColumnIndex(ORIENTAMENTO));
        }

        mCursor.close();

        if (!found)
            percorso = null;

        return percorso;
    }

    /**
     * Fills only idStanza, minor and idPostazioneSpazio. The point, raggio and tipoPercorso fields
     * keep whatever a new BeaconData holds.
     */
    public ArrayList<BeaconData> getBeaconsOfRoom(int idStanza) {
        String sql = "SELECT * FROM " + TABLE_BEACONS + " WHERE " + ID_STANZA +
                " = " + idStanza;

        ArrayList<BeaconData> beacons = new ArrayList<BeaconData>();

        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                BeaconData beacon = new BeaconData();

                beacon.idStanza = mCursor.getInt(mCursor
                        .getColumnIndexOrThrow(ID_STANZA));

                beacon.minor = mCursor.getInt(mCursor
                        .getColumnIndexOrThrow(MINOR));

                beacon.idPostazioneSpazio = mCursor.getInt(mCursor
                        .getColumnIndexOrThrow(ID_HIGHLIGHT));

                beacons.add(beacon);
            } while (mCursor.moveToNext());

        }

        mCursor.close();

        return beacons;
    }

    /**
     * Matches the argument against idArea. On a miss the new AreaSpazio is returned unfilled, and
     * insertMediaItem then stores whatever versione it starts with.
     */
    public AreaSpazio getAreaSpazio(int idPostazione) {
        String sql = "SELECT * FROM " + TABLE_SPAZIO + " WHERE " + ID_AREA
                + " = " + idPostazione;

        Cursor mCursor = mDb.rawQuery(sql, null);
        AreaSpazio p = new AreaSpazio();

        if (mCursor.moveToFirst()) {
            p.idArea = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_AREA));

            p.fk_idSala = mCursor.getInt(mCursor
                    .getColumnIndexOrThrow(FK_IDSALA));

            p.nome = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));

            p.codice = mCursor
                    .getString(mCursor.getColumnIndexOrThrow(CODICE));

            p.descrizione = mCursor.getString(mCursor
                    .getColumnIndexOrThrow(DESCRIZIONE));

            p.isFileDownloaded = mCursor.getInt(mCursor.getColumnIndexOrThrow(ISFILEDOWNLOADED));

            p.isSharingApp = mCursor.getInt(mCursor.getColumnIndexOrThrow(ISSHARINGAPP));

            p.versione = mCursor.getInt(mCursor.getColumnIndexOrThrow(VERSIONE));

            p.hasDettaglio = mCursor.getInt(mCursor.getColumnIndexOrThrow(HASDETTAGLIO));
        }

        mCursor.close();
        return p;

    }

    //region mediaitem
    public void deleteAllMediaItems() {
        // A null where clause deletes every MediaItem row.
        mDb.delete(TABLE_MEDIAITEM, null, null);
    }

    /**
     * Writes the owner's current Versione with the item, the one getMediaItems and getVideos
     * filter on. SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    public long insertMediaItem(MediaItem mediaItem) {

        ContentValues initialValues = new ContentValues();

        initialValues.put(NOME, mediaItem.fileName);

        initialValues.put(DESCRIZIONE, mediaItem.description);

        initialValues.put(TIPO, mediaItem.type);

        initialValues.put(ID_POSTAZIONE, mediaItem.idHighlight);

        // Adds one AreaSpazio query per insert. The idHighlight of the item is used as the idArea
        // key.
        initialValues.put(VERSIONE, getAreaSpazio(mediaItem.idHighlight).versione);

        return mDb.insert(TABLE_MEDIAITEM, null, initialValues);
    }

    /**
     * Only items stored with exactly this Versione are returned. Versione itself is not copied
     * into the MediaItem objects.
     */
    public ArrayList<MediaItem> getMediaItems(int idHighlight, int versione) {
        String sql = "SELECT * FROM " + TABLE_MEDIAITEM + " WHERE " + ID_POSTAZIONE
                + " = " + idHighlight + " AND " + VERSIONE + " = " + versione;

        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                MediaItem item = new MediaItem();
                item.fileName = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));
                item.description = mCursor.getString(mCursor.getColumnIndexOrThrow(DESCRIZIONE));
                item.type = mCursor.getString(mCursor.getColumnIndexOrThrow(TIPO));
                item.idHighlight = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_POSTAZIONE));

                items.add(item);
            } while (mCursor.moveToNext());

        }

        mCursor.close();
        return items;
    }

    /**
     * Same as getMediaItems, but also requires Tipo to be exactly 'video' or 'audio'.
     */
    public ArrayList<MediaItem> getVideos(int idHighlight, int versione) {
        String sql = "SELECT * FROM " + TABLE_MEDIAITEM + " WHERE " + ID_POSTAZIONE
                + " = " + idHighlight + " AND (" + TIPO + " = 'video' OR " + TIPO + " = 'audio') AND " + VERSIONE + " = " + versione;

        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        Cursor mCursor = mDb.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                MediaItem item = new MediaItem();
                item.fileName = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));
                item.description = mCursor.getString(mCursor.getColumnIndexOrThrow(DESCRIZIONE));
                item.type = mCursor.getString(mCursor.getColumnIndexOrThrow(TIPO));
                item.idHighlight = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_POSTAZIONE));

                items.add(item);
            } while (mCursor.moveToNext());

        }

        mCursor.close();
        return items;
    }
    //endregion


    public AreaSpazio setAreaSpazioDownloaded(boolean downloaded, int idAreaSpazio) {
        // Stores the flag as 1 or 0. The row is then read back through getAreaSpazio, so the
        // caller gets the updated object, or an unfilled one if the id had no row.
        String sql = "UPDATE " + TABLE_SPAZIO + " SET " + ISFILEDOWNLOADED + " = " + String.valueOf(downloaded ? 1 : 0)
                + " WHERE " + ID_AREA + " = " + idAreaSpazio;

        mDb.execSQL(sql);

        return getAreaSpazio(idAreaSpazio);
    }

    /**
     * Writes only idArea, Nome, Descrizione and Versione. Columns such as IsFileDownloaded keep
     * their stored values. update returns the number of rows changed, which is 0 when the id is
     * absent.
     */
    public long updateAreaSpazio(AreaSpazio areaSpazio) {
        ContentValues args = new ContentValues();
        args.put(ID_AREA, areaSpazio.idArea);
        args.put(NOME, areaSpazio.nome);
        args.put(DESCRIZIONE, areaSpazio.descrizione);
        args.put(VERSIONE, areaSpazio.versione);

        return mDb.update(TABLE_SPAZIO, args, ID_AREA + " = " + areaSpazio.idArea, null);
    }

    /**
     * Returns an unfilled Floor, not null, when the id has no Piano row.
     */
    public Floor getFloorById(int id) {
        String sql = "SELECT * FROM " + TABLE_FLOOR + " WHERE " + ID_PIANO + " = " + id;

        Cursor mCursor = mDb.rawQuery(sql, null);

        Floor piano = new Floor();
        if (mCursor.moveToFirst()) {
            piano.idPiano = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_PIANO));
            piano.descrizione = mCursor.getString(mCursor.getColumnIndexOrThrow(DESCRIZIONE));
            piano.imageName = mCursor.getString(mCursor.getColumnIndexOrThrow(IMAGENAME));
            piano.idEdificio = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_EDIFICIO));
            piano.name = mCursor.getString(mCursor.getColumnIndexOrThrow(NOME));
            piano.x = mCursor.getInt(mCursor.getColumnIndexOrThrow(COORD_X));
            piano.y = mCursor.getInt(mCursor.getColumnIndexOrThrow(COORD_Y));
        }

        mCursor.close();
        return piano;
    }

    /**
     * Joins Highlight to Stanza on idStanza to select highlights in rooms on this floor with this
     * route type. Each one is then reloaded through getHighlight.
     */
    public ArrayList<Highlight> getHiglightByIdPiano(int idPiano, int type) {
        ArrayList<Highlight> alHighlights = new ArrayList<Highlight>();
        String sql = "select Highlight.* from Highlight join " + TABLE_ROOMS
                + " on Highlight." + ID_STANZA + " = " + TABLE_ROOMS + "." + ID_STANZA
                + " where " + TABLE_ROOMS + "." + ID_PIANO + " = " + idPiano
                + " AND " + TIPO_PERCORSO + " = " + type;
        Highlight tmpLevidenziatore;
        Cursor mCursor = mDb.rawQuery(sql, null);
        int tmpId = 0;
        if (mCursor.moveToFirst()) {
            do {
                tmpId = mCursor.getInt(mCursor.getColumnIndexOrThrow(ID_HIGHLIGHT));
                tmpLevidenziatore = getHighlight(tmpId, type);
                alHighlights.add(tmpLevidenziatore);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return alHighlights;
    }

    /**
     * Loops through every Setting row and keeps only the last one it reads. It returns null when
     * the table is empty.
     */
    public Setting getSettings() {
        String sql = "SELECT * FROM " + TABLE_SETTING;

        Cursor mCursor = mDb.rawQuery(sql, null);
        Setting s = null;

        if (mCursor.moveToFirst()) {
            do {
                s = new Setting();
                s.versioneAggiornamento = mCursor.getInt(mCursor.getColumnIndexOrThrow(VERSIONEAGGIORNAMENTO));
            } while (mCursor.moveToNext());

        }

        mCursor.close();
        return s;
    }

    /**
     * The UPDATE has no WHERE clause, so every Setting row receives the new versioneAggiornamento.
     */
    public void updateSetting(Setting setting) {

        String sql = "UPDATE " + TABLE_SETTING + " SET " + VERSIONEAGGIORNAMENTO + " = " + setting.versioneAggiornamento + ";";

        mDb.execSQL(sql);

    }
}
