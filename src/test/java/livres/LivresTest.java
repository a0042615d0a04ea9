/*
 * Runs the whole program against its real Swing windows and checks both what they show and what
 * reaches the database. Every use of a component goes through surEdt, which runs a task on the
 * event thread and waits for its result. lire and ecrire open the database through a Connexion of
 * their own, to read a value back or to set up the state the next step needs. Windows are found
 * among the showing windows by class, and their components by field name through reflection or by
 * walking the component tree by type and button text. Message dialogs are answered by setting a
 * value on the showing JOptionPane. Each test starts from the rows, filter and settings that the
 * earlier ones left, so reordering or skipping one changes what the next one expects.
 */
package livres;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * Starts the program as its main does, on a fresh copy of DbLivres.db holding four pieces, and
 * drives its buttons, search field and table. The tests share that one program, in this order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LivresTest {

    /**
     * Same pattern as the program's, so it compares equal to the dates the program writes and
     * shows.
     */
    private static final String AUJOURDHUI = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    /**
     * MM/yy: characters 3 to 4 of dd/MM/yyyy are the month, and 8 to 9 are the last two digits of
     * the year. The tests look up the FinLivre row of the current month by this key.
     */
    private static final String MOIS = AUJOURDHUI.substring(3, 5) + "/" + AUJOURDHUI.substring(8);
    /**
     * Separate from the program's connection. lire and ecrire open and close it around each
     * statement.
     */
    private static final Connexion base = new Connexion("DbLivres.db");
    private static Path fichier;
    /**
     * The bytes of the classpath copy before the run, which remettre writes back.
     */
    private static byte[] avant;

    @BeforeAll
    static void demarrer() throws Exception {
        // The classpath copy that Connexion opens, since Livres is in the same package.
        fichier = Paths.get(Livres.class.getResource("DbLivres.db").toURI());
        avant = Files.readAllBytes(fichier);
        // Replaced by the copy under src/main/resources, so each run starts from the same rows
        // whatever an earlier run left. The relative path expects the project root as the working
        // directory.
        Files.copy(Paths.get("src/main/resources/livres/DbLivres.db"), fichier, StandardCopyOption.REPLACE_EXISTING);
        int annee = Integer.parseInt(AUJOURDHUI.substring(6));
        base.connect();
        // Ids 1 to 4 go from oldest to newest. Id 1 keeps today's dd/MM/ (the first six
        // characters) followed by the year minus 3.
        base.update("INSERT INTO Livre VALUES (1, 'Romans', 'Policier', ?, 'Bon', 'Poche')", AUJOURDHUI.substring(0, 6) + (annee - 3));
        base.update("INSERT INTO Livre VALUES (2, 'Histoire', 'Antiquité', ?, 'Neuf', 'Relié')", "15/01/" + (annee - 1));
        // Old enough to show red only in the second half of the year, which
        // uneDateDePlusDeSixMoisEstRouge checks.
        base.update("INSERT INTO Livre VALUES (3, 'Jeunesse', 'Contes', ?, 'Usé', 'Album')", "15/12/" + (annee - 1));
        base.update("INSERT INTO Livre VALUES (4, 'Romans', 'Classique', ?, 'Bon', 'Folio')", AUJOURDHUI);
        base.close();
        Livres.main(new String[0]);
        // The tests start only once the table field is set and the frame is on screen, checked on
        // the event thread.
        attendre(() -> Livres.jTable1 != null && Livres.frame.isShowing());
    }

    /** The copy that a Maven run of the program edits gets its pieces back. */
    @AfterAll
    static void remettre() throws Exception {
        // AfterAll runs even after a failed test.
        Files.write(fichier, avant);
    }

    @Test
    @Order(1)
    void laFenetreMontreLeNombreLaDateEtLaDernierePieceEnTete() throws Exception {
        // The count in the title follows the four rows seeded in demarrer.
        assertEquals("Gestion stock  - 4 piece(s) en stock - " + AUJOURDHUI, Livres.frame.getTitle());
        // Newest first: id 4 is in row 0 and id 1 in row 3. Column 0 holds the id.
        assertEquals("4", valeur(0, 0));
        assertEquals("1", valeur(3, 0));
    }

    @Test
    @Order(2)
    void uneDateDePlusDeSixMoisEstRouge() throws Exception {
        // From the top, row 0 is dated today, row 1 December of last year, row 2 January of last
        // year and row 3 three years ago.
        assertTrue(rouge(3), "three years ago");
        assertTrue(rouge(2), "January of last year");
        // December of last year is expected red only when the current month is after June. In
        // July, for example, it is about seven months old.
        assertEquals(Integer.parseInt(AUJOURDHUI.substring(3, 5)) > 6, rouge(1), "December of last year");
        assertFalse(rouge(0), "today");
    }

    @Test
    @Order(3)
    void uneCelluleModifieeEstEnregistreeEtLaDateResteUneDate() throws Exception {
        String id = valeur(0, 0);
        // Column 4 is the state. The apostrophe and the accents check that the text reaches the
        // database unchanged.
        modifierEtEnregistrer(4, "L'état abîmé");
        assertEquals("L'état abîmé", lire("SELECT etat FROM Livre WHERE id=?", id));
        // The date cell can hold HTML after the first load, so this checks that saving row 0 keeps
        // the stored date as dd/MM/yyyy.
        assertEquals(AUJOURDHUI, lire("SELECT date FROM Livre WHERE id=?", id));
    }

    @Test
    @Order(4)
    void laRechercheFiltreLeTableau() throws Exception {
        JTextField recherche = recherche();
        // The first click clears the placeholder text shown in the field.
        cliquerSur(recherche, 5, 5);
        assertEquals("", recherche.getText());
        taper(recherche, "Policier");
        // Only the seeded Policier piece, id 1, matches.
        assertEquals(1, (int) surEdt(Livres.jTable1::getRowCount));
        assertEquals("1", valeur(0, 0));
        // A second click leaves the typed text alone; only the placeholder is cleared.
        cliquerSur(recherche, 5, 5);
        assertEquals("Policier", recherche.getText());
    }

    @Test
    @Order(5)
    void afficherToutesLesPiecesRemetLeFiltreAZero() throws Exception {
        // A non-zero filter written directly to the database, so that the reset to 0 can be seen.
        ecrire("UPDATE Option SET configFiltre='2' WHERE id=1");
        cliquer(bouton(Livres.frame, "Afficher toutes les pièces"));
        assertEquals(4, (int) surEdt(Livres.jTable1::getRowCount));
        assertEquals("0", lire("SELECT configFiltre FROM Option WHERE id=1"));
        assertEquals("Saisir une recherche ...", recherche().getText());
    }

    @Test
    @Order(6)
    void supprimerSupprimeLaLigneChoisiePuisMotifCompteLaVente() throws Exception {
        // With no row selected, Supprimer only warns.
        surEdt(() -> { Livres.jTable1.clearSelection(); return null; });
        cliquer(bouton(Livres.frame, "Supprimer"));
        assertEquals("Vous devez sélectionner une ou plusieurs lignes!", repondre(JOptionPane.OK_OPTION));

        String gardee = valeur(0, 0);
        String id = valeur(1, 0);
        // A plain click on row 1 replaces the selection made on row 0, so only row 1 is deleted.
        cliquerCellule(0, 4);
        cliquerCellule(1, 4);
        cliquer(bouton(Livres.frame, "Supprimer"));
        assertEquals("Voulez-vous vraiment supprimer la sélection?", repondre(JOptionPane.YES_OPTION));
        assertEquals("L'enregistrement a été supprimé", repondre(JOptionPane.OK_OPTION));
        assertEquals("3", lire("SELECT count(*) FROM Livre"));
        assertNull(lire("SELECT id FROM Livre WHERE id=?", id));
        assertNotNull(lire("SELECT id FROM Livre WHERE id=?", gardee));

        // Index 1, so Motif refills the table with the category of Option id 2, which the last
        // check expects to be Romans.
        ecrire("UPDATE Option SET configFiltre='1' WHERE id=1");
        motif("Magasin");
        // After Magasin, the month's row reads one sold and none unsold.
        assertEquals("1/0", lire("SELECT vendu || '/' || invendu FROM FinLivre WHERE fin=?", MOIS));
        assertEquals(lire("SELECT count(*) FROM Livre WHERE categorie='Romans'"), "" + surEdt(Livres.jTable1::getRowCount));
    }

    @Test
    @Order(7)
    void choixCategEcritLaCategorieEtLaSousCategorie() throws Exception {
        String id = valeur(0, 0);
        // Clicking a category cell opens ChoixCateg.
        cliquerCellule(0, 1);
        ChoixCateg choix = fenetre(ChoixCateg.class);
        JComboBox<String> liste = champ(choix, "jComboCategChoix");
        surEdt(() -> { liste.setSelectedItem("Histoire"); return null; });
        cliquer(champ(choix, "btnValider"));
        assertEquals("Histoire", lire("SELECT categorie FROM Livre WHERE id=?", id));
        assertEquals("Histoire", valeur(0, 1));

        cliquerCellule(0, 2);
        ChoixCateg sousChoix = fenetre(ChoixCateg.class);
        JComboBox<String> sousListe = champ(sousChoix, "jComboCategChoix");
        // The sub-category choice lists only those of the category just written: three for
        // Histoire.
        assertEquals(3, (int) surEdt(sousListe::getItemCount), "the sub-categories of Histoire");
        surEdt(() -> { sousListe.setSelectedItem("Moyen Âge"); return null; });
        cliquer(champ(sousChoix, "btnValider"));
        assertEquals("Moyen Âge", lire("SELECT sousCategorie FROM Livre WHERE id=?", id));
        assertEquals("Moyen Âge", valeur(0, 2));
        // The main frame takes input again once the choice closes.
        assertTrue(Livres.frame.isEnabled());

        // A category with no SousCateg row. It is removed at the end so that later tests see the
        // Option rows and indexes of the fresh copy.
        ecrire("INSERT INTO Option (id, categ) VALUES (6, 'Divers')");
        cliquerCellule(0, 1);
        ChoixCateg divers = fenetre(ChoixCateg.class);
        surEdt(() -> { ((JComboBox<?>) champ(divers, "jComboCategChoix")).setSelectedItem("Divers"); return null; });
        cliquer(champ(divers, "btnValider"));
        cliquerCellule(0, 2);
        ChoixCateg vide = fenetre(ChoixCateg.class);
        // Validating an empty list closes the window and keeps the stored sub-category.
        assertEquals(0, (int) surEdt(((JComboBox<?>) champ(vide, "jComboCategChoix"))::getItemCount), "Divers has none");
        cliquer(champ(vide, "btnValider"));
        assertFalse(vide.isShowing());
        assertTrue(Livres.frame.isEnabled());
        assertEquals("Moyen Âge", lire("SELECT sousCategorie FROM Livre WHERE id=?", id));
        ecrire("DELETE FROM Option WHERE id=6");
    }

    @Test
    @Order(8)
    void ajouterInscritLaPieceEtLaMontreEnTete() throws Exception {
        cliquer(bouton(Livres.frame, "Ajouter"));
        Ajout ajout = fenetre(Ajout.class);
        JComboBox<String> categ = champ(ajout, "jComboCateg");
        JComboBox<String> sousCateg = champ(ajout, "jComboSousCateg");
        surEdt(() -> { categ.setSelectedItem("Jeunesse"); return null; });
        // Choosing a category refills the sub-category list. In the fresh copy, Jeunesse starts
        // with Albums.
        assertEquals("Albums", surEdt(() -> sousCateg.getItemAt(0)));
        surEdt(() -> {
            sousCateg.setSelectedItem("Contes");
            ((JTextField) champ(ajout, "jTextEtat")).setText("L'état neuf");
            return null;
        });
        cliquer(champ(ajout, "btnValider"));
        // Found by its values and today's date, then expected as row 0 of the table.
        String id = lire("SELECT id FROM Livre WHERE etat=? AND categorie='Jeunesse' AND sousCategorie='Contes' AND date=?",
                "L'état neuf", AUJOURDHUI);
        assertNotNull(id);
        assertEquals(id, valeur(0, 0));
        assertFalse(ajout.isShowing());
    }

    @Test
    @Order(9)
    void optionFiltreLeTableauEtReglaLeTransfert() throws Exception {
        // Index 4 is the fifth Option row in id order, which is Jeunesse in the fresh copy.
        ecrire("UPDATE Option SET configFiltre='4' WHERE id=1");
        cliquer(bouton(Livres.frame, "Option"));
        Option option = fenetre(Option.class);
        JComboBox<String> filtre = champ(option, "jComboFiltre");
        assertEquals("Jeunesse", surEdt(filtre::getSelectedItem));
        // setSelectedItem fires the combo's action, which stores the index and refills the table.
        surEdt(() -> { filtre.setSelectedItem("Romans"); return null; });
        assertEquals("1", lire("SELECT configFiltre FROM Option WHERE id=1"));
        assertEquals(lire("SELECT count(*) FROM Livre WHERE categorie='Romans'"), "" + surEdt(Livres.jTable1::getRowCount));
        assertEquals("Romans", valeur(0, 1));

        cliquer(champ(option, "jCheckAuto"));
        assertEquals("1", lire("SELECT auto FROM Option WHERE id=1"));
        cliquer(champ(option, "btnFermer"));
        assertFalse(option.isShowing());
    }

    @Test
    @Order(10)
    void enregistrerEnvoieLaBaseEnregistreeAuServeurFtpEtEnregistreSansLui() throws Exception {
        // An in-memory FTP server with one user whose home is the root directory. Port 0 lets it
        // take any free port, which is read back after start.
        UnixFakeFileSystem fichiers = new UnixFakeFileSystem();
        fichiers.add(new DirectoryEntry("/"));
        FakeFtpServer serveur = new FakeFtpServer();
        serveur.setFileSystem(fichiers);
        serveur.addUserAccount(new UserAccount("livres", "livres", "/"));
        serveur.setServerControlPort(0);
        serveur.start();
        try {
            // Row 1 of ftp points the program at this server, and auto=1 turns on the upload after
            // a save.
            ecrire("UPDATE ftp SET hote=?, port=? WHERE id=1", "localhost", serveur.getServerControlPort());
            ecrire("UPDATE Option SET auto=? WHERE id=1", "1");
            String id = valeur(0, 0);
            modifierEtEnregistrer(5, "Envoyé");
            assertEquals("Envoyé", lire("SELECT commentaire FROM Livre WHERE id=?", id));
            FileEntry envoi = (FileEntry) fichiers.getEntry("/DbLivres.db");
            // The uploaded file must match the file on disk after the save, byte for byte.
            assertArrayEquals(Files.readAllBytes(fichier), envoi.createInputStream().readAllBytes());
        } finally {
            serveur.stop();
        }
        // With the server stopped, the save still reaches the database.
        modifierEtEnregistrer(5, "Serveur arrêté");
        assertEquals("Serveur arrêté", lire("SELECT commentaire FROM Livre WHERE id=?", valeur(0, 0)));
    }

    @Test
    @Order(11)
    void supprimerToutesLesPiecesPuisMotifCompteLaPieceHorsService() throws Exception {
        cliquer(bouton(Livres.frame, "Afficher toutes les pièces"));
        assertEquals("0", lire("SELECT configFiltre FROM Option WHERE id=1"), "written after a save with the server down");
        // Selecting every row makes the deletion take the many-row path, with its own message.
        surEdt(() -> { Livres.jTable1.selectAll(); return null; });
        cliquer(bouton(Livres.frame, "Supprimer"));
        assertEquals("Voulez-vous vraiment supprimer la sélection?", repondre(JOptionPane.YES_OPTION));
        assertEquals("La selection a été supprimé", repondre(JOptionPane.OK_OPTION));
        assertEquals("0", lire("SELECT count(*) FROM Livre"));
        // HS adds one unsold piece to the month's row that Magasin began.
        motif("HS");
        assertEquals("1/1", lire("SELECT vendu || '/' || invendu FROM FinLivre WHERE fin=?", MOIS));
        assertEquals(0, (int) surEdt(Livres.jTable1::getRowCount));
    }

    // --- helpers ---

    /** Types a new text in that column of row 0, then presses Enregistrer. */
    private static void modifierEtEnregistrer(int colonne, String texte) throws Exception {
        cliquerCellule(0, colonne);
        JTextField editeur = surEdt(() -> {
            // editCellAt installs the editor. Its text is cleared so the typed text replaces the
            // old value.
            Livres.jTable1.editCellAt(0, colonne);
            JTextField champ = (JTextField) Livres.jTable1.getEditorComponent();
            champ.setText("");
            return champ;
        });
        taper(editeur, texte);
        // Commits the editor's text to the model; without it the save would read the old value.
        surEdt(() -> Livres.jTable1.getCellEditor().stopCellEditing());
        cliquer(bouton(Livres.frame, "Enregistrer les modifications"));
    }

    /** Whether the date of that row shows red. One renderer serves every cell: read it at once. */
    private static boolean rouge(int ligne) throws Exception {
        // prepareRenderer configures the shared renderer for column 3, the date, as the table does
        // when painting.
        JLabel rendu = (JLabel) surEdt(() -> Livres.jTable1.prepareRenderer(Livres.jTable1.getCellRenderer(ligne, 3), ligne, 3));
        // JLabel sets this client property only when its text is HTML, so the markup is rendered
        // rather than shown as text.
        assertNotNull(rendu.getClientProperty("html"), "the label renders the HTML");
        return rendu.getText().contains("color='RED'");
    }

    /** Gives the reason in the Motif window that the deletion opened. */
    private static void motif(String raison) throws Exception {
        Motif motif = fenetre(Motif.class);
        surEdt(() -> { ((JComboBox<?>) champ(motif, "jComboMotif")).setSelectedItem(raison); return null; });
        cliquer(champ(motif, "btnValiderMotif"));
        assertFalse(motif.isShowing());
    }

    private static <T> T surEdt(Callable<T> action) throws Exception {
        // FutureTask keeps the action's result or exception. get returns the result or rethrows
        // the exception wrapped, so a failure on the event thread fails the test.
        FutureTask<T> tache = new FutureTask<>(action);
        // Called only from the test thread; invokeAndWait throws when called on the event thread.
        SwingUtilities.invokeAndWait(tache);
        return tache.get();
    }

    private static void attendre(Callable<Boolean> condition) throws Exception {
        // 100 tries 100 ms apart, about 10 s in all.
        for (int essai = 0; essai < 100; essai++) {
            if (surEdt(condition)) {
                return;
            }
            Thread.sleep(100);
        }
        fail("waited 10 s in vain");
    }

    /** Clicks later on the event thread, then waits until the click, or the dialog it opens, runs. */
    private static void cliquer(AbstractButton bouton) throws Exception {
        // invokeLater, not surEdt: a click that opens a modal dialog would not return until the
        // dialog closed, and the test could never answer it.
        SwingUtilities.invokeLater(bouton::doClick);
        // This empty task runs after the click, or inside the modal loop of the dialog the click
        // opened.
        surEdt(() -> null);
    }

    private static void cliquerSur(Component cible, int x, int y) throws Exception {
        surEdt(() -> {
            // Press, release and click are sent straight to the component at (x, y) in its own
            // coordinates. Only the press carries the button-down mask.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                cible.dispatchEvent(new MouseEvent(cible, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    private static void cliquerCellule(int ligne, int colonne) throws Exception {
        // The centre of the cell, without the grid spacing.
        Rectangle cellule = surEdt(() -> Livres.jTable1.getCellRect(ligne, colonne, false));
        cliquerSur(Livres.jTable1, cellule.x + cellule.width / 2, cellule.y + cellule.height / 2);
    }

    private static void taper(JTextField champ, String texte) throws Exception {
        surEdt(() -> {
            for (char c : texte.toCharArray()) {
                // KEY_TYPED puts the character into the field, and KEY_RELEASED follows for
                // listeners that react to key release.
                champ.dispatchEvent(new KeyEvent(champ, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                champ.dispatchEvent(new KeyEvent(champ, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                        KeyEvent.getExtendedKeyCodeForChar(c), c));
            }
            return null;
        });
    }

    /** Answers the JOptionPane that is showing and returns its message. */
    private static String repondre(int reponse) throws Exception {
        attendre(() -> optionPane() != null);
        return surEdt(() -> {
            JOptionPane pane = optionPane();
            // Setting the value closes the dialog, and the show call returns that value as the
            // chosen option.
            pane.setValue(reponse);
            return pane.getMessage().toString();
        });
    }

    private static JOptionPane optionPane() {
        // Only the first showing JDialog is searched.
        for (Window fenetre : Window.getWindows()) {
            if (fenetre instanceof JDialog && fenetre.isShowing()) {
                return trouver((JDialog) fenetre, JOptionPane.class, "");
            }
        }
        return null;
    }

    private static <T extends Window> T fenetre(Class<T> type) throws Exception {
        // Window.getWindows also returns hidden windows, so only a window that is showing counts,
        // not a form hidden earlier.
        attendre(() -> {
            for (Window fenetre : Window.getWindows()) {
                if (type.isInstance(fenetre) && fenetre.isShowing()) {
                    return true;
                }
            }
            return false;
        });
        for (Window fenetre : Window.getWindows()) {
            if (type.isInstance(fenetre) && fenetre.isShowing()) {
                return type.cast(fenetre);
            }
        }
        return null;
    }

    /** A component of a form, by the name of its field. */
    @SuppressWarnings("unchecked")
    private static <T> T champ(Object fenetre, String nom) throws Exception {
        // getDeclaredField looks only in the window's own class, where the form declares its
        // components.
        java.lang.reflect.Field field = fenetre.getClass().getDeclaredField(nom);
        field.setAccessible(true);
        return (T) field.get(fenetre);
    }

    /** The first component of that type under racine, with that text if it is a button. */
    private static <T extends Component> T trouver(Container racine, Class<T> type, String texte) {
        for (Component enfant : racine.getComponents()) {
            // Components inside a JTable, such as a cell editor, are skipped. A button matches
            // only by exact text; any other component matches by type alone.
            if (type.isInstance(enfant) && !(enfant.getParent() instanceof JTable)
                    && (!(enfant instanceof AbstractButton) || ((AbstractButton) enfant).getText().equals(texte))) {
                return type.cast(enfant);
            }
            // Depth first, so a match deep in an earlier child wins over a later sibling.
            if (enfant instanceof Container) {
                T trouve = trouver((Container) enfant, type, texte);
                if (trouve != null) {
                    return trouve;
                }
            }
        }
        return null;
    }

    private static AbstractButton bouton(Container racine, String texte) {
        return trouver(racine, AbstractButton.class, texte);
    }

    private static JTextField recherche() {
        // The first text field outside the table in the main window's content pane.
        return trouver(Livres.frame.getContentPane(), JTextField.class, "");
    }

    private static String valeur(int ligne, int colonne) throws Exception {
        // A null cell comes back as the text "null".
        return surEdt(() -> String.valueOf(Livres.jTable1.getValueAt(ligne, colonne)));
    }

    private static String lire(String sql, Object... valeurs) throws SQLException {
        base.connect();
        ResultSet resultSet = base.query(sql, valeurs);
        // The first column of the first row, or null when the query returns no row.
        String valeur = resultSet.next() ? resultSet.getString(1) : null;
        base.close();
        return valeur;
    }

    private static void ecrire(String sql, Object... valeurs) {
        base.connect();
        base.update(sql, valeurs);
        base.close();
    }
}
