-- Schema and plain sample data of the app's database (asset museoscienzapp.sqlite).
-- The build runs: sqlite3 museoscienzapp.sqlite < museoscienzapp.sql
-- Names are invented sample data. Map coordinates are pixels on a 2000 x 1071 floor map.
PRAGMA user_version = 1;
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE Setting (VersioneAggiornamento INTEGER NOT NULL DEFAULT 0);
INSERT INTO Setting VALUES (1);

CREATE TABLE Edificio (idEdificio INTEGER PRIMARY KEY, Nome TEXT);
INSERT INTO Edificio VALUES
 (1, 'Edificio Monumentale'),
 (2, 'Padiglione Aeronavale'),
 (3, 'Padiglione Ferroviario');

-- Ids match the free-navigation floor buttons: 1 M0, 2 M1, 3 MM1, 4 F, 5 E, 6 A0, 7 A1, 9 O.
CREATE TABLE Piano (idPiano INTEGER PRIMARY KEY, idEdificio INTEGER REFERENCES Edificio(idEdificio),
 Nome TEXT, Descrizione TEXT, ImageName TEXT, X INTEGER, Y INTEGER);
INSERT INTO Piano VALUES
 (1, 1, 'M0', 'Piano terra', 'piani_m0', 1000, 535),
 (2, 1, 'M1', 'Primo piano', 'piani_m1', 1000, 535),
 (3, 1, 'MM1', 'Piano interrato', 'piani_mm1', 1000, 535),
 (4, 3, 'F', 'Ferrovie', 'piani_feo', 1000, 535),
 (5, 3, 'E', 'Sommergibile', 'piani_feo', 1000, 535),
 (6, 2, 'A0', 'Navi, piano terra', 'piani_a0', 1000, 535),
 (7, 2, 'A1', 'Aerei, primo piano', 'piani_a1', 1000, 535),
 (9, 3, 'O', 'Area esterna', 'piani_feo', 1000, 535);

-- The first row is the sections type: the points-of-interest list opens the sections from it.
CREATE TABLE Tipo (idTipo INTEGER PRIMARY KEY, Nome TEXT, Descrizione TEXT);
INSERT INTO Tipo VALUES
 (6, 'Sezioni espositive', 'Le sale delle collezioni'),
 (8, 'Laboratori', 'Laboratori interattivi'),
 (7, 'Servizi', 'Servizi igienici e guardaroba'),
 (12, 'Accoglienza e ristoro', 'Biglietteria, informazioni e caffetteria'),
 (11, 'Scale e ascensori', 'Collegamenti tra i piani');

CREATE TABLE SezioneEspositiva (idSezione INTEGER PRIMARY KEY, Nome TEXT);
INSERT INTO SezioneEspositiva VALUES
 (1, 'Trasporti'),
 (2, 'Energia'),
 (3, 'Comunicazione'),
 (4, 'Spazio e astronomia');

CREATE TABLE Stanza (idStanza INTEGER PRIMARY KEY, Nome TEXT, Descrizione TEXT,
 idPiano INTEGER REFERENCES Piano(idPiano), idTipo INTEGER REFERENCES Tipo(idTipo),
 idSezione INTEGER REFERENCES SezioneEspositiva(idSezione), X INTEGER, Y INTEGER, ImageName TEXT,
 Stato TEXT NOT NULL DEFAULT 'A', VisibleInNavigation INTEGER NOT NULL DEFAULT 1);
INSERT INTO Stanza VALUES
 (11, 'Atrio', 'Biglietteria e punto informazioni.', 1, 12, NULL, 300, 800, 'stanza_11', 'A', 1),
 (12, 'Sala Energia', 'Macchine a vapore, dinamo e centrali elettriche.', 1, 6, 2, 700, 800, 'stanza_12', 'A', 1),
 (13, 'Sala Telecomunicazioni', 'Dal telegrafo al telefono cellulare.', 1, 6, 3, 1100, 800, 'stanza_13', 'A', 1),
 (14, 'Scala Nord M0', 'Scala e ascensore verso il primo piano e il piano interrato.', 1, 11, NULL, 1500, 800, 'stanza_14', 'A', 1),
 (15, 'Servizi igienici M0', 'Servizi igienici e fasciatoio.', 1, 7, NULL, 300, 400, 'stanza_15', 'A', 1),
 (16, 'Laboratorio di Chimica', 'Esperimenti guidati per le scuole.', 1, 8, NULL, 700, 400, 'stanza_16', 'A', 1),
 (21, 'Scala Nord M1', 'Scala e ascensore verso il piano terra.', 2, 11, NULL, 1500, 800, 'stanza_21', 'A', 1),
 (22, 'Sala Astronomia', 'Telescopi e strumenti per osservare il cielo.', 2, 6, 4, 1100, 800, 'stanza_22', 'A', 1),
 (33, 'Spazio', 'Area dedicata all''esplorazione dello spazio, con postazioni interattive.', 2, 6, 4, 700, 800, 'stanza_33', 'A', 1),
 (23, 'Caffetteria', 'Bar e area ristoro.', 2, 12, NULL, 300, 800, 'stanza_23', 'A', 1),
 (31, 'Sala Sottomarini', 'Modelli e strumenti di navigazione subacquea.', 3, 6, 1, 1000, 500, 'stanza_31', 'A', 1),
 (41, 'Sala Treni', 'Locomotive e carrozze storiche.', 4, 6, 1, 800, 500, 'stanza_41', 'A', 1),
 (51, 'Sommergibile', 'Visita all''interno di un sommergibile.', 5, 6, 1, 1200, 500, 'stanza_51', 'A', 1),
 (61, 'Sala Navi', 'Velieri, transatlantici e modelli navali.', 6, 6, 1, 1000, 500, 'stanza_61', 'A', 1),
 (62, 'Servizi igienici A0', 'Servizi igienici.', 6, 7, NULL, 1600, 500, 'stanza_62', 'A', 1),
 (71, 'Sala Aerei', 'Dai primi alianti agli aerei a reazione.', 7, 6, 1, 1000, 500, 'stanza_71', 'A', 1),
 (91, 'Giardino', 'Area esterna con punto ristoro estivo.', 9, 12, NULL, 1000, 300, 'stanza_91', 'A', 1);

-- Directed edges: a row per direction. X/Y is the passage point (door or stairs) on the map of
-- the floor of idStanza. Orientamento is the heading in degrees.
CREATE TABLE Percorso (idStanza INTEGER REFERENCES Stanza(idStanza),
 idStanzaAdiacente INTEGER REFERENCES Stanza(idStanza), X INTEGER, Y INTEGER, Orientamento INTEGER);
INSERT INTO Percorso VALUES
 (11, 12, 500, 800, 90), (12, 11, 500, 800, 270),
 (12, 13, 900, 800, 90), (13, 12, 900, 800, 270),
 (13, 14, 1300, 800, 90), (14, 13, 1300, 800, 270),
 (11, 15, 300, 600, 0), (15, 11, 300, 600, 180),
 (11, 16, 500, 600, 45), (16, 11, 500, 600, 225),
 (14, 21, 1500, 700, 0), (21, 14, 1500, 700, 0),
 (21, 22, 1300, 800, 270), (22, 21, 1300, 800, 90),
 (22, 33, 900, 800, 270), (33, 22, 900, 800, 90),
 (33, 23, 500, 800, 270), (23, 33, 500, 800, 90),
 (14, 31, 1500, 900, 180), (31, 14, 1400, 500, 0);

-- Highlights: TipoPercorso 2 highlight, 3 piccoli viaggiatori, 5 treasure. CodiceJSON is two
-- digits: the content code check zero-pads the local JSON's numeric codHighlight to match it.
CREATE TABLE Highlight (idHighlight INTEGER PRIMARY KEY, Nome TEXT, Descrizione TEXT,
 idStanza INTEGER REFERENCES Stanza(idStanza), ImageName TEXT, X INTEGER, Y INTEGER,
 CodiceJSON TEXT, TipoPercorso INTEGER);
INSERT INTO Highlight VALUES
 (1, 'Dinamo storica', 'Una delle prime dinamo per l''illuminazione pubblica.', 12, 'highlight_01', 750, 760, '01', 2),
 (2, 'Grande telescopio', 'Telescopio rifrattore per l''osservazione dei pianeti.', 22, 'highlight_02', 1150, 760, '02', 2),
 (3, 'Il robot giocattolo', 'Un robot di latta che cammina da solo.', 13, 'highlight_11', 1050, 840, '11', 3),
 (4, 'Il razzo di carta', 'Come vola un razzo? Scoprilo con un gioco.', 33, 'highlight_12', 650, 840, '12', 3),
 (5, 'Il tesoro del sottomarino', 'Una bussola nascosta tra gli strumenti di bordo.', 31, 'highlight_21', 1000, 520, '21', 5);

-- Beacon: Major 12 navigation (Minor = 100 + idStanza), 13 highlight (idHighlight, TipoPercorso),
-- 32 space station (Minor = idArea, stored in idHighlight), 100 treasure (Minor = its idHighlight).
CREATE TABLE Beacon (Major INTEGER, Minor INTEGER, idStanza INTEGER REFERENCES Stanza(idStanza),
 idHighlight INTEGER, X INTEGER, Y INTEGER, Raggio INTEGER, TipoPercorso INTEGER);
INSERT INTO Beacon VALUES
 (12, 111, 11, NULL, 300, 800, 3, 0),
 (12, 112, 12, NULL, 700, 800, 3, 0),
 (12, 113, 13, NULL, 1100, 800, 3, 0),
 (12, 114, 14, NULL, 1500, 800, 3, 0),
 (12, 115, 15, NULL, 300, 400, 3, 0),
 (12, 116, 16, NULL, 700, 400, 3, 0),
 (12, 121, 21, NULL, 1500, 800, 3, 0),
 (12, 122, 22, NULL, 1100, 800, 3, 0),
 (12, 133, 33, NULL, 700, 800, 3, 0),
 (12, 123, 23, NULL, 300, 800, 3, 0),
 (12, 131, 31, NULL, 1000, 500, 3, 0),
 (12, 141, 41, NULL, 800, 500, 3, 0),
 (12, 161, 61, NULL, 1000, 500, 3, 0),
 (12, 171, 71, NULL, 1000, 500, 3, 0),
 (13, 201, 12, 1, 750, 760, 2, 2),
 (13, 202, 22, 2, 1150, 760, 2, 2),
 (13, 203, 13, 3, 1050, 840, 2, 3),
 (13, 204, 33, 4, 650, 840, 2, 3),
 (32, 1, 33, 1, 650, 760, 5, 1),
 (32, 2, 33, 2, 700, 840, 2, 1),
 (32, 3, 33, 3, 760, 800, 2, 1),
 (100, 5, 31, 5, 1000, 520, 4, 5);

-- Exhibit stations of the Spazio room (33). Codice is the station code ("2" M6, "3" M7).
CREATE TABLE AreaSpazio (idArea INTEGER PRIMARY KEY, fk_idSala INTEGER REFERENCES Stanza(idStanza),
 Nome TEXT, Codice TEXT, Descrizione TEXT, IsFileDownloaded INTEGER NOT NULL DEFAULT 0,
 IsSharingApp INTEGER NOT NULL DEFAULT 0, Versione INTEGER NOT NULL DEFAULT 1,
 HasDettaglio INTEGER NOT NULL DEFAULT 0);
INSERT INTO AreaSpazio VALUES
 (1, 33, 'Ingresso Spazio', '1', 'Benvenuti nell''area dedicata allo spazio.', 0, 0, 1, 0),
 (2, 33, 'Postazione M6 - Foto da astronauta', '2', 'Scatta una foto con la tuta spaziale e ritrovala nell''app.', 0, 1, 1, 1),
 (3, 33, 'Postazione M7 - Lancio del razzo', '3', 'Prepara il conto alla rovescia e guarda il lancio.', 0, 0, 1, 1);

-- Media of the stations. idPostazione is the owner (AreaSpazio.idArea), written by the media
-- update and read by the station screens.
CREATE TABLE MediaItem (Nome TEXT, Descrizione TEXT, Tipo TEXT, idPostazione INTEGER,
 Versione INTEGER);
INSERT INTO MediaItem VALUES
 ('tuta_spaziale.jpg', 'La tuta spaziale della postazione', 'image', 2, 1),
 ('vita_in_orbita.mp4', 'Un giorno a bordo della stazione orbitale', 'video', 2, 1),
 ('razzo.jpg', 'Il razzo sulla rampa di lancio', 'image', 3, 1),
 ('lancio.mp4', 'Il lancio del razzo', 'video', 3, 1),
 ('conto_alla_rovescia.mp3', 'Il conto alla rovescia', 'audio', 3, 1),
 ('scheda_razzo.pdf', 'Scheda tecnica del razzo', 'pdf', 3, 1);

COMMIT;
