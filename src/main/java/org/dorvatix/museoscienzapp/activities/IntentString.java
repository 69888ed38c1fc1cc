/*
 * Shared constants that let the senders and receivers of Intents agree on extra keys and on
 * numeric type codes. HomeActivity sends the type codes under the key "tipoPercorso", and
 * InfoActivity queries its database with the same numbers 2 and 3.
 */
package org.dorvatix.museoscienzapp.activities;

/**
 * Stringhe e valori standardizzati da utilizzare nei vari Intent.
 */
public class IntentString {
	
	public static final String INTENT_IDHIGHLIGHT = "idHighlight";
	public static final String INTENT_IDSPAZIO = "idSpazio";
	public static final String INTENT_IDTESORO = "idTesoro";
	public static final String INTENT_NOMEPOSTAZIONE = "nomePostazione";
	public static final String INTENT_COORDX = "coordx";
	public static final String INTENT_COORDY = "coordy";
	public static final String INTENT_DESTINATIONROOM = "DestinationRoom";
	public static final String INTENT_SHOWFLOOR = "showFloor";
	public static final String INTENT_DESCRIZIONE = "descrizione";
	public static final String INTENT_ISHIGHLIGHT = "ishighlight";
	public static final String INTENT_ISSPAZIO = "isSpazio";
	public static final String INTENT_ISPICCOLIVIAGGIATORI = "isPiccoliViaggiatori";
	public static final String INTENT_ISDOVESITROVA = "isDoveSiTrova";
	public static final String INTENT_DESCRIZIONE_IMMAGINE = "descrizioneImmagine";
	public static final String INTENT_PERCORSO_IMMAGINE = "percorsoImmagine";
	public static final String INTENT_ISVENGODASCHEDASALA = "isVengoDaSchedaSala";
	public static final String INTENT_ISTESORO = "isTesoro";
	/**
	 * Holds "tipoPercorso", the literal key HomeActivity uses when it sends the numeric codes
	 * below.
	 */
	public static final String INTENT_TIPO_POI = "tipoPercorso";
	
	/**
	 * The numbering does not follow declaration order: spazio is 1, highlights 2 and piccoli
	 * viaggiatori 3. HomeActivity's second menu group therefore sends 2, 1, 3 for its children 0,
	 * 1, 2.
	 */
	public static final int INTENT_HIGHLIGHTS = 2;
	public static final int INTENT_SPAZIO = 1;
	public static final int INTENT_PER_PICCOLI_VIAGGIATORI = 3;
	public static final int INTENT_SCHEDA = 4;
	public static final int INTENT_TESORO = 5;	
}
