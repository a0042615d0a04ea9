/*
 * Shows the rows of the Livre table from the DbLivres.db database in a Swing table, with buttons
 * to search, add, save edits, delete, open options and quit, and can upload the database file over
 * FTP. The constructor opens four Connexion objects on the same file and calls Affiche, which
 * reads the column names through nomEntete, fills a DefaultTableModel in reverse read order and
 * wires every listener onto the static frame. Searching and the show-all button empty the model
 * with VideTab and refill it with RemplirTab. A selection listener keeps idSuppr matched to the
 * selected rows and records edited rows in idModif, which Enregistrer and Supprimer consume before
 * reloading the table. Save, delete and both quit paths call AutoSave when the auto column of
 * Option row 1 reads "1".
 */
package livres;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * The Livres frame itself is left hidden by main; the window the user sees is the static frame,
 * which Affiche fills.
 */
public class Livres extends JFrame {

    private static final long serialVersionUID = 1L;
    private Connexion connexion;
    private final Connexion connexion2, connexion3, connexion4;
    public String table = "Livre";
    /**
     * Static, so the whole JVM shares one frame, table and model. Affiche assigns jTable1 and
     * modele, and VideTab, RemplirTab, Enregistrer and Supprimer read them afterward, so Affiche
     * must run before any of those.
     */
    public static JFrame frame = new JFrame();
    public static JTable jTable1;
    public static DefaultTableModel modele;

    /**
     * 1-based view row numbers of edited rows (selected row index plus one), appended by the cell
     * editor's key listener with consecutive duplicates skipped; Enregistrer writes each entry and
     * then clears the list.
     */
    private final ArrayList<Integer> idModif = new ArrayList();
    /**
     * Ids read from column 0 of the selected rows, rebuilt by ControleurTableResultat on each
     * selection change and cleared by Supprimer after a delete.
     */
    private final ArrayList<Integer> idSuppr = new ArrayList();
    private final ArrayList<Integer> numLigne = new ArrayList();
    private int compteur = 0;
    /**
     * Filled only by the multi-row path of Supprimer with the selected view indices, which are
     * then removed from the model highest first.
     */
    private int[] rowIndices = null;
    /**
     * Evaluated once at construction, when idModif is still empty, so it starts at 0; the key
     * listener then keeps it equal to idModif.size().
     */
    private int nb = idModif.size();

    public static int i = 0;

    /**
     * Affiche sets this to the full-table query and reuses it for the second count and for the
     * read that fills the first model.
     */
    public String requete = "";

    /**
     * False while the search field shows its prompt text: the first click clears the text and sets
     * it true, and the Rechercher and show-all buttons set it false so the next click clears the
     * field again.
     */
    private Boolean flag = false;

    /**
     * Rows read by the last RemplirTab call, reset to 0 at its start.
     */
    private int nbLigne = 0;

    private final Map<Integer, Integer> largeursColonnes = new HashMap<>();

    /**
     * initComponents runs before the connections are created; it only builds this frame's menu bar
     * and layout and touches no database.
     */
    public Livres() throws SQLException{

        initComponents();
        
        

        connexion = new Connexion("DbLivres.db");
        connexion3 = new Connexion("DbLivres.db");
        connexion2 = new Connexion("DbLivres.db");
        connexion4= new Connexion("DbLivres.db");
        
        
        this.setTitle("Stock");

        // Builds and shows the static frame; the constructor therefore returns only after the
        // table has been loaded once.
        Affiche(false);
         
    }

    

    /**
     * Counts the rows for the title, then reads the column names and the rows, builds the table,
     * search row and button row, and shows the static frame. The rows are read three times with
     * the same query: once for the title, once to size the array and once to fill it.
     */
    void Affiche(Boolean rafraichir) throws SQLException {
            // Avant affichage on compte le nombre d'entrée dans la bd
            requete = "SELECT * FROM Livre;";
            connexion.connect();
            ResultSet rs = connexion.query(requete);
            int nbLivres = 0;
            while (rs.next()) {
                nbLivres++;
            }
            connexion.close();
        
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
         
        
        // The title holds the row count just read and today's date formatted as
        // day/month/four-digit year.
        frame.setTitle("Gestion stock  - " + nbLivres + " piece(s) en stock - " + dateFormat.format(date));
        frame.setIconImage(new ImageIcon(this.getClass().getResource("/img/iconLmini.png")).getImage());
        JPanel panel = new JPanel();

        // Closing the window asks for confirmation. On Yes it checks the auto flag, uploads if it
        // is "1", resets configFiltre to '0' and exits. On No it switches the frame to
        // DO_NOTHING_ON_CLOSE; JFrame applies its default close action only after the listeners
        // have run, so the frame stays visible instead of being hidden.
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {

                if (JOptionPane.showConfirmDialog(frame,
                        "Voulez-vous vraiment quitter l'application Stock?", "Quitter Stock",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    
                    
                connexion2.connect();
                ResultSet rsd = connexion2.query("SELECT auto FROM Option WHERE id=1");
                    try {
                        // Only the exact string "1" turns the upload on; any other value just
                        // prints a message. An upload failure is logged and the exit still goes
                        // ahead.
                        if (rsd.getString(1).equals("1")) {
                            try {
                                AutoSave();
                                
                            } catch (SQLException ex) {
                                Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                                
                            } catch (IOException ex) {
                                Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                                
                            }
                        } else {
                            System.out.println("Pas de transfert FTP automatique");
                        }
                        connexion2.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                    }
                // The filter setting is put back to '0' on every confirmed exit, as the show-all
                // and Quitter buttons also do.
                connexion4.connect();
                connexion4.update("UPDATE Option SET configFiltre='0' WHERE id=1");
                connexion4.close();
                    
                    
                    

                    System.exit(0);
                } else {
                    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                }

            }
        });
         
       
        this.setLocationRelativeTo(null);

        // This local compteur hides the field of the same name; after the loop below it equals the
        // number of columns in Livre.
        int compteur = 0;
      
            
        String[] tabEntete = nomEntete(table);

        Vector columnNames = new Vector();

        // Recherche du nom des champs contenus dans la table
        for (int colonne = 0; colonne < tabEntete.length; colonne++) {
            columnNames.addElement(tabEntete[colonne]);
            compteur++;
        }

        int nbrEnregistrement = 0;
        
        // Second pass over the rows only to count them, because the array below needs its row
        // count before any value is stored.
        connexion2.connect();
        ResultSet resultSet2 = connexion2.query(requete);
        while (resultSet2.next()) {
            nbrEnregistrement++;
        }
        
        connexion2.close();
       
        connexion.connect();
        ResultSet resultSetCount = connexion.query(requete);
        int cptMaj = 0;
        
        
        // One row per record counted above and one column per field; every cell holds the column's
        // string value.
        String[][] valeurChampMaj = new String[nbrEnregistrement][compteur];
       
        
        try {
            while (resultSetCount.next()) {
                int i;
                for (i = 0; i < compteur; i++) {
                    // Column 3 holds a date and is wrapped in an HTML font tag whose attributes
                    // come from verifDate with a six-month limit. When verifDate returns an empty
                    // string the cell becomes "<html><font >value</font></html>" and renders as
                    // plain text. The value must be at least ten characters long, or verifDate's
                    // substrings throw.
                    if (i == 3) {
                        valeurChampMaj[cptMaj][i] = "<html><font " + verifDate(resultSetCount.getString(i + 1), 6) + ">"
                            + resultSetCount.getString(i + 1) + "</font></html>";
                    } else {
                        valeurChampMaj[cptMaj][i] = resultSetCount.getString(i + 1);
                    }
                }
                cptMaj++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("E R R E U R");
        }
        
        connexion.close();
       
        Object[][] object = new Object[cptMaj][compteur];
       
        // Copies the rows in reverse, so the last row read is shown first. With three rows read,
        // object[0] gets row 2, object[1] row 1 and object[2] row 0. RemplirTab adds rows in the
        // same reversed order.
        int w = cptMaj - 1;
        for (int i = 0; i < cptMaj; i++) {
            for (int j = 0; j < compteur; j++) {
                object[i][j] = valeurChampMaj[w][j];
            }
        w--;
        }  

        // On crée un model de tableau avec les données initiales
        modele = new DefaultTableModel(object, tabEntete);

        jTable1 = new JTable(modele) {
            	private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int iRowIndex, int iColumnIndex) {
                // Column 0 (the id) and column 3 (the date) cannot be edited in place. Enregistrer
                // relies on column 0 keeping the stored id for its WHERE clause.
                if (iColumnIndex == 0 || iColumnIndex == 3) {
                    return false;
                } else {
                    return true;
                }
            
             
            }
        };
       
         
        // Setting a column's min and max width to the same value fixes its width. The table needs
        // at least five columns, or getColumn throws.
        TableColumn col = jTable1.getColumnModel().getColumn(0);
        col.setWidth(30);
        col.setMaxWidth(30);
        jTable1.getColumnModel().getColumn(2).setMinWidth(250);
        jTable1.getColumnModel().getColumn(2).setMaxWidth(250);
        jTable1.getColumnModel().getColumn(1).setMinWidth(180);
        jTable1.getColumnModel().getColumn(1).setMaxWidth(180);
        jTable1.getColumnModel().getColumn(3).setMinWidth(100);
        jTable1.getColumnModel().getColumn(3).setMaxWidth(100);
        jTable1.getColumnModel().getColumn(4).setMinWidth(300);
        jTable1.getColumnModel().getColumn(4).setMaxWidth(300);
        
        


        jTable1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Any single or double click that is not a right click (BUTTON3) on column 1 or 2
                // opens a ChoixCateg window. It receives the id parsed from column 0, the selected
                // view row and "categ" for column 1 or "souscateg" for column 2.
                if (e.getClickCount() == 1 || e.getClickCount() == 2) {
                    if (e.getButton() != MouseEvent.BUTTON3) {
                        JTable target = (JTable) e.getSource();
                        int ligne;
                        int id;
                        int column = target.getSelectedColumn();
                        if (column == 1) {
                            try {
                                ligne = jTable1.getSelectedRow();
                                // Column 0 must hold integer text here; any other text makes
                                // parseInt throw NumberFormatException, which the SQLException
                                // catch does not handle.
                                id = Integer.parseInt(jTable1.getValueAt(ligne, 0).toString());
                                ChoixCateg choix = new ChoixCateg(id, ligne, "categ");
                                choix.setVisible(true);
                            } catch (SQLException ex) {
                                Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }

                        if (column == 2) {
                            try {
                                ligne = jTable1.getSelectedRow();
                                id = Integer.parseInt(jTable1.getValueAt(ligne, 0).toString());
                                    new ChoixCateg(id, ligne, "souscateg").setVisible(true);
                            } catch (SQLException ex) {
                                Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                            } 
                        }
                      
                    }
                    
                }
            }
        });

        jTable1.setRowHeight(30);
        jTable1.setBackground(new Color(255, 255, 208));
        jTable1.setShowHorizontalLines(true);
        jTable1.setShowVerticalLines(true);
        jTable1.setOpaque(true); 
        ListSelectionModel listSelectionModel = jTable1.getSelectionModel();
        // Every selection change goes to ControleurTableResultat, which rebuilds idSuppr and
        // reinstalls the cell editors that fill idModif.
        listSelectionModel.addListSelectionListener(new ControleurTableResultat());
        
        
        jTable1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        
        
         jTable1.setDefaultRenderer(Object.class, new JTableRender());
        
        

        JScrollPane scrollPane = new JScrollPane(jTable1);
                
        panel.setPreferredSize(new Dimension(900, 800));
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setOpaque(true);
        panel.setBackground(new Color(255, 255, 250));

        panel.add(scrollPane);

    
        JPanel panelMenu1 = new JPanel();
        panelMenu1.setBackground(new Color(255, 255, 250));
        panelMenu1.setLayout(new BoxLayout(panelMenu1, BoxLayout.LINE_AXIS));

    

    
        // The field starts with prompt text; the mouse listener below clears it on the first click
        // only while flag is false.
        JTextField recherche = new JTextField();
        recherche.setText("Saisir une recherche ...");
        recherche.setPreferredSize(new Dimension(600, 40));

        recherche.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (flag == false) {
                    recherche.setText("");
                    flag = true;
                }
            }
        });

        recherche.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {

            }

            @Override
            public void keyPressed(KeyEvent e) {

            }

            // Each key release runs a new search, so the table follows what is typed. The
            // condition matches the text anywhere in six columns joined by OR. Typing O'B gives
            // the condition categorie LIKE '%O''B%', and likewise for the other columns.
            // RemplirTab then runs the query twice, once to count and once to read.
            @Override
            public void keyReleased(KeyEvent e) {

                try {
                    // Les apostrophes sont doublées pour rester dans le littéral SQL
                    String find = recherche.getText().replace("'", "''");
                    String requete;

                    requete = "SELECT * FROM Livre WHERE id LIKE '%" 
                    + find + "%' OR categorie LIKE '%" 
                    + find + "%' OR sousCategorie LIKE '%"
                    + find + "%' OR date LIKE '%" 
                    + find + "%' OR etat LIKE '%" 
                    + find + "%' OR commentaire LIKE '%" 
                    + find + "%'";

                    VideTab();
                    RemplirTab(requete);

                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                }

                
            }
        });

        JButton btnRech = new JButton("Rechercher");
        btnRech.setBackground(new Color(180, 167, 123));
        btnRech.setPreferredSize(new Dimension(50, 40));
        btnRech.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Les apostrophes sont doublées pour rester dans le littéral SQL
                    String find = recherche.getText().replace("'", "''");
                    String requete;
                    // Same query as the key-release search, here run from the button, which then
                    // sets flag back to false.
                    requete = "SELECT * FROM Livre WHERE id LIKE '%" 
                    + find + "%' OR categorie LIKE '%" 
                    + find + "%' OR sousCategorie LIKE '%"
                    + find + "%' OR date LIKE '%" 
                    + find + "%' OR etat LIKE '%" 
                    + find + "%' OR commentaire LIKE '%" 
                    + find + "%'";

                    VideTab();
                    RemplirTab(requete);
                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                }

            flag = false;
            }
        });

        JButton btnEffRech = new JButton("Afficher toutes les pièces");
        btnEffRech.setBackground(new Color(180, 167, 123));
        btnEffRech.setPreferredSize(new Dimension(50, 40));
        btnEffRech.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Reloads every row, puts the prompt text back, lets the next click clear it and
                // resets the configFiltre option to '0'.
                VideTab();
                try {
                    VideTab();
                    RemplirTab("SELECT * FROM Livre");
                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                }
                recherche.setText("Saisir une recherche ...");
                flag = false;
                connexion.connect();
                connexion.update("UPDATE Option SET configFiltre='0' WHERE id=1");
                connexion.close();
            }
        });

        // Replaces the BoxLayout set earlier with a GridBagLayout that puts the search field in
        // cell 0 and the show-all button in the rest of the row. The same constraints object is
        // reused, so both parts get weightx 1.0, 17 pixels of extra height and 1-pixel insets.
        panelMenu1.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(1, 1, 1, 1);
        gc.anchor = GridBagConstraints.WEST;
        gc.ipady = 17;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.gridx = 0;
        gc.gridy = 0;
        panelMenu1.add(recherche, gc);

        gc.gridx = 1;
        gc.gridy = 0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panelMenu1.add(btnEffRech, gc);

        JPanel panelMenu = new JPanel();
        panelMenu.setPreferredSize(new Dimension(250, 30));
        panelMenu.setLayout(new BoxLayout(panelMenu, BoxLayout.LINE_AXIS));

        // Opens the Ajout window; this handler itself neither writes to the database nor reloads
        // the table.
        JButton btnAjout = new JButton("Ajouter");
        btnAjout.setBackground(new Color(255, 204, 102));
        btnAjout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    Ajout ajout = new Ajout();
                    ajout.setVisible(true);
                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });

        // Hovering turns the button grey and leaving restores its orange; the other buttons use
        // the same two colours.
        btnAjout.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                btnAjout.setBackground(new Color(214, 217, 223));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btnAjout.setBackground(new Color(255, 204, 102));
            }
        });

        panelMenu.add(btnAjout);

        JButton btnEnregistrer = new JButton("Enregistrer les modifications");
        btnEnregistrer.setBackground(new Color(255, 204, 102));
        btnEnregistrer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                try {
                    // Enregistrer writes every recorded row and reloads the table before the auto
                    // flag is read.
                    Enregistrer();
                        connexion4.connect();
                        ResultSet rsd = connexion4.query("SELECT auto FROM Option WHERE id=1");

                        // The upload runs after Enregistrer, so the transferred file holds these
                        // edits, and a server that can't be reached doesn't stop the save.
                        if (rsd.getString(1).equals("1")) {
                            AutoSave();
                            
                        }

                        else {
                            System.out.println("Pas de transfert FTP automatique");
                        }
                        connexion4.close();
                    
                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                    // The read of auto left open would keep the other connections from writing.
                    connexion4.close();
                }
            }
        });

        btnEnregistrer.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                btnEnregistrer.setBackground(new Color(214, 217, 223));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btnEnregistrer.setBackground(new Color(255, 204, 102));
            }
        });

        panelMenu.add(btnEnregistrer);
       
        
        JButton btnSupprimer = new JButton("Supprimer");
        btnSupprimer.setBackground(new Color(255, 204, 102));
        // Does nothing but show a message when no row is selected. After confirmation it deletes
        // through Supprimer, opens a Motif window and uploads if auto is "1". Answering No changes
        // nothing.
        btnSupprimer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                try{
                    
                    if(jTable1.getSelectedRow()>-1){

                        if (JOptionPane.showConfirmDialog (null, "Voulez-vous vraiment supprimer la sélection?",
                                "WARNING", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            Supprimer();
                            new Motif().setVisible(true);
                    connexion.connect();
                    ResultSet rsd = connexion.query("SELECT auto FROM Option WHERE id=1");

                    // As with saving, the upload follows Supprimer, so the remote copy no longer
                    // contains the deleted rows.
                    if (rsd.getString(1).equals("1")) {
                        AutoSave();

                    } else {
                        System.out.println("Pas de transfert FTP automatique");
                    }

                    connexion.close();
                    
                        }
                    }

                    else {
                        JOptionPane.showMessageDialog(null,"Vous devez sélectionner une ou plusieurs lignes!", "Aucune ligne selectionnées", JOptionPane.INFORMATION_MESSAGE);
                    }
                    
                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                }
                

            }
        });
        
        btnSupprimer.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                btnSupprimer.setBackground(new Color(214, 217, 223));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btnSupprimer.setBackground(new Color(255, 204, 102));
            }
        });

        panelMenu.add(btnSupprimer);
        
        JButton btnOption = new JButton("Option");
        btnOption.setBackground(new Color(255, 204, 102));

        btnOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Opens the Option window and hides the Livres frame; the static frame with
                    // the table stays visible.
                    Option option = new Option();
                    option.setVisible(true);
                    Livres.this.setVisible(false);

                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        btnOption.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                btnOption.setBackground(new Color(214, 217, 223));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btnOption.setBackground(new Color(255, 204, 102));
            }
        });

        panelMenu.add(btnOption);

        JButton btnQuit = new JButton("Quitter");
        btnQuit.setBackground(new Color(255, 204, 102));
        btnQuit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Same steps as closing the window, except that the configFiltre reset goes
                // through connexion rather than connexion4. On No nothing happens.
                if (JOptionPane.showConfirmDialog(null, "Voulez-vous vraiment quitter l'application Stock?",
                "Quitter Stock", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    
                    
                connexion4.connect();
                ResultSet rsd = connexion4.query("SELECT auto FROM Option WHERE id=1");
                    
                        try {
                            if (rsd.getString(1).equals("1")) {
                                try {
                                    AutoSave();
                                    
                                } catch (SQLException ex) {
                                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                                    
                                } catch (IOException ex) {
                                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                                    
                                }
                            } else {
                                System.out.println("Pas de transfert FTP automatique");
                            }
                        
                    } catch (SQLException ex) {
                        Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    connexion4.close();
               connexion.connect();
                connexion.update("UPDATE Option SET configFiltre='0' WHERE id=1");
                connexion.close();
                System.exit(0);
                }
            }
        });

        btnQuit.addMouseListener(new MouseListener() {

            @Override
            public void mouseEntered(MouseEvent e) {
                btnQuit.setBackground(new Color(214, 217, 223));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                btnQuit.setBackground(new Color(255, 204, 102));
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

        });
        
        panelMenu.setOpaque(true);
        panelMenu.setBackground(new Color(255, 255, 250));

        panelMenu.add(btnQuit);

        // Stacks the parts vertically: the table panel on top, then the search row, then the
        // button row.
        JPanel panelFin = new JPanel();

        panelFin.setLayout(new BoxLayout(panelFin, BoxLayout.PAGE_AXIS));
        panelFin.setOpaque(true);
        panelFin.setBackground(new Color(255, 255, 250));
        panelFin.add(panel);

        panelFin.add(panelMenu1);
        panelFin.add(panelMenu);

        frame.getContentPane().add(panelFin);
        // The frame opens maximized, so the 900 by 800 preferred size of the table panel is only a
        // starting size.
        frame.setExtendedState(MAXIMIZED_BOTH);
        frame.setBackground(new Color(255, 255, 250));
        frame.setVisible(true);

        frame.setLocationRelativeTo(null);
    }

    /**
     * Empties the table model. It needs the static model built by Affiche, and it opens and closes
     * connexion without running a query.
     */
    public void VideTab() {
        connexion.connect();
        int nbL = modele.getRowCount();
        // Rows are removed from the last index down so that each removal leaves the lower indices
        // unchanged. With three rows it removes 2, 1, then 0; removing upward would shift rows
        // down and skip some.
        for (int g = nbL - 1; g > -1; g--) {

            modele.removeRow(g);
        }
        if (jTable1.getRowCount() > 0) {
            modele.removeRow(0);
        }
        connexion.close();
    }
   

    /**
     * Runs the query once to count rows for the array size and again to read them. It reads as
     * many columns as the table shows, so the query must return at least that many; SELECT * on
     * Livre does. Rows are added last first, matching Affiche's order, and it never clears the
     * model, so callers call VideTab first. Unlike Affiche, it leaves column 3 as plain text with
     * no colour.
     */
    public void RemplirTab(String requete) throws SQLException {
        nbLigne = 0;
          
        connexion.connect();
        ResultSet rscompte = connexion.query(requete);
        
        int nbligne2 = 0;
        
        while(rscompte.next()) nbligne2++;
        connexion.close();

        
        connexion.connect();
        ResultSet rsr = connexion.query(requete);
        int nbColTab = jTable1.getColumnCount();
        
        Object[][] obj = new Object[nbligne2][nbColTab];
        
        int n = 0;
        try {
            
            while (rsr.next()) {
                    
                for (int z = 0; z < nbColTab; z++) {

                    obj[n][z] = rsr.getString(z + 1);
                }
                
                nbLigne++;
                n++;
            }
            // Adding from the last array element down shows the rows in reverse read order, the
            // same order Affiche builds.
            for (int x = obj.length - 1; x > -1; x--) {
                modele.addRow(obj[x]);
            }
        } catch (SQLException ex) {
            Logger.getLogger(Option.class.getName()).log(Level.SEVERE, null, ex);
        }

        connexion.close();
        
    }

   
    
    // Renvoie les attributs de police rouge si la date du tableau est trop ancienne par rapport au mois courant
    private String verifDate(String dt, int duree) {

        String couleur = "";
        String format = "MM/yy";
        DateFormat formater = new SimpleDateFormat(format);
        Date dates = new Date();
        String date = formater.format(dates);

        // The current date is formatted as MM/yy, so the month is at 0 to 2 and the two-digit year
        // follows the slash.
        String laDateMois = date.substring(0, 2);
        String laDateAnnee = date.substring(3);
        String laDateTabMois = dt.substring(3, 5);
        String laDateTabAn = dt.substring(8, 10);

        if (!laDateTabAn.equals(laDateAnnee)) {
            int anneeTab = Integer.parseInt(laDateTabAn);
            int anneeCourante = Integer.parseInt(laDateAnnee);
            // A gap of more than one year is always red. A table year ahead of the current one
            // gives a negative gap and falls through to the month rule, where the subtracted
            // twelve months almost never lets it turn red.
            if (anneeCourante - anneeTab > 1) {
                // The string returned here goes inside the font tag built in Affiche: red,
                // Arial-family face and underlined text.
                couleur = "color='RED' FACE='Arial, Helvetica, sans-serif' STYLE='text-decoration:underline' ";
            } else {
                int moisTab = Integer.parseInt(laDateTabMois);
                int moisCourant = Integer.parseInt(laDateMois);

                // When the years differ by one, the current month counts 12 more, then the rule of
                // the same year applies. Example with duree 6: table month 11, current month 2
                // gives 11+6=17, not below 2+12=14, so no colour.
                if (moisTab + duree < moisCourant + 12 * (anneeCourante - anneeTab)) {
                    couleur = "color='RED' FACE='Arial, Helvetica, sans-serif' STYLE='text-decoration:underline' ";
                }
            }

        } else {
            int moisTab = Integer.parseInt(laDateTabMois);
            int moisCourant = Integer.parseInt(laDateMois);

            if (moisTab + duree < moisCourant) {
                couleur = "color='RED' FACE='Arial, Helvetica, sans-serif' STYLE='text-decoration:underline' ";
            }
        }

        return couleur;
    }

    private String[] nomEntete(String table) throws SQLException {
            
        ResultSet nomDesChamps2;
        connexion3.connect();
        nomDesChamps2 = connexion3.query("SELECT * FROM Livre");
        ResultSetMetaData metadata = nomDesChamps2.getMetaData();
        int nbChamps = metadata.getColumnCount();
        connexion3.close();
        
        connexion2.connect();
        ResultSet nomDesChamps = connexion2.query("PRAGMA table_info('Livre')");
        
        String[] tabEntete = new String[nbChamps];
        
        int numChamp = 0;
        while (nomDesChamps.next()) {

            tabEntete[numChamp] = nomDesChamps.getString(2);
            numChamp++;//compteur cest le nombre de champs
        }
        connexion2.close();

        return tabEntete;
       
    }
    
  
    
     /**
      * Runs on every selection change, including changes made while the mouse drags. After
      * rebuilding idSuppr it installs a new DefaultCellEditor on each column whose text field
      * records edits into idModif.
      */
     public class ControleurTableResultat implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent listSelectionEvent) {
        ListSelectionModel lsm = (ListSelectionModel) listSelectionEvent.getSource();

        
        
     
         // S I   E S T   E N   M O D E   S E L E C T I O N N E M E N T 
        idSuppr.clear();
        if (!lsm.isSelectionEmpty()) {
            int minIndex = lsm.getMinSelectionIndex();
            int maxIndex = lsm.getMaxSelectionIndex();
            for (int i = minIndex; i <= maxIndex; i++) { 
              // idSuppr is rebuilt on every change from column 0 of each selected row, so it holds
              // the ids of the selected rows only. Duplicates are skipped.
              if (lsm.isSelectedIndex(i)) {
                   
                int idsup = Integer.parseInt(jTable1.getValueAt(i, 0).toString());

                 boolean flag = false;
                 
                for(int v=0; v<idSuppr.size(); v++){
                    
                    if(idSuppr.get(v) == idsup){
                        flag=true;
                    }
                }
                  if(flag == false){
                        idSuppr.add(idsup);
                    } 
            }
         }
        }
        // Taken when the selection changes and captured by the key listener below, so edits are
        // filed under the lowest selected row at that moment.
        final int selectedRow = lsm.getMinSelectionIndex();
      
         // One text field is shared by every column's editor, and the loop attaches a new key
         // listener to it for each column, so each typed key runs the recording check once per
         // column.
         JTextField currentCell = new JTextField();
         TableColumnModel tcm = jTable1.getColumnModel();
         
         int nbCol = tcm.getColumnCount();
         
        for(int x=0;x<nbCol;x++){
         tcm.getColumn(x).setCellEditor(new DefaultCellEditor( currentCell ) ); 

            currentCell.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {//Appuie sur une cellule est fait s'allouter au tableau "idModif"
                    nb = idModif.size();
               
                    // Adds selectedRow+1 unless it equals the last entry. Typing three keys in
                    // view row 3 records 4 once; moving to row 0 records 1; going back to row 3
                    // records 4 again, so that row is written twice on save.
                    if(idModif.size() == 0){
                       
                        idModif.add(selectedRow + 1);
                        nb = idModif.size();
                        
                    }else if(!idModif.get(nb-1).equals(selectedRow + 1)){
                        
                        idModif.add(selectedRow + 1);
                         nb = idModif.size();
                    }
                }

        });
   }
       
    }
  }

    /**
     * Gives column 0 an editor whose typed keys print the field's current text and turn that text
     * blue.
     */
    private void setCellEditor() {
         JTextField currentCell = new JTextField();
         TableColumnModel tcm = jTable1.getColumnModel();
         tcm.getColumn(0).setCellEditor(new DefaultCellEditor( currentCell ) ); 
       
            currentCell.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {
                    System.out.println(currentCell.getText());
                    currentCell.setForeground(Color.blue);            
                }
          });
    }
    
    /**
     * Writes back each row listed in idModif as an UPDATE on Livre, then reloads the table and
     * clears idModif so the next save writes only later edits. Each update opens and closes
     * connexion on its own.
     */
    private void Enregistrer() throws SQLException {
     
        
        int compteur = 0;
        int numLigne = 0;
        String[][] tabContenu = null;
        String[] nomColonne = nomEntete(table);
 
        int n, z;

        for (n = 0; n < idModif.size(); n++) {
            String requet = "UPDATE Livre SET ";
           
          
            
            // Every column but the date, which may hold the HTML of the first load, is written
            // back from the table. Apostrophes are doubled, as in the search.
            for (z = 0; z < nomEntete(table).length; z++) {//pour toutes les colonnes
                // idModif stores view row plus one, so the row read from the table is numLigne -
                // 1.
                numLigne = idModif.get(n);
                if (z == 3) continue;

                // Column 0 comes first and adds no comma, and each later column is prefixed with
                // ", ". With five columns and view row 1, the query becomes UPDATE Livre SET
                // c0='7', c1='a', c2='b', c4='c' WHERE id='7', using the real column names.
                if (z == 0) {

              requet = requet + nomColonne[z] + "='" + jTable1.getValueAt(numLigne - 1, z).toString().replace("'", "''") + "'";
                    
            System.out.println(requet +"  ICI1   "+n+"   "+z);
                    
                } else {

                System.out.println(requet+"   ICI2   "+n+"   "+z+" - "+ jTable1.getValueAt(numLigne - 1, z).toString());
                    
                  
                  requet = requet + ", " + nomColonne[z] + "='" + jTable1.getValueAt(numLigne - 1, z).toString().replace("'", "''") + "'";
                }
           
            }

            //on ajoute l'id de la ligne modifiée dans la requete d'update
            requet = requet + " WHERE id='" + jTable1.getValueAt(numLigne - 1, 0) + "'";
            
            System.out.println("I C I   L A   R E Q U E T E :  "+requet);
            
            connexion.connect();
            connexion.update(requet);
            connexion.close();
        }
        VideTab();
        RemplirTab("SELECT * FROM Livre");
        idModif.clear();
    }
    
    
     /**
      * Reads host, user, password, remote path prefix and port from columns 2 to 6 of ftp row 1,
      * connects, logs in and uploads the database file. Binary transfer type keeps the file's
      * bytes unchanged. A false result from storeFile prints nothing and throws nothing.
      * Connection and transfer errors propagate as IOException to the caller, which logs them.
      */
     private void AutoSave() throws SQLException, IOException {

        connexion.connect();
        ResultSet rssauv = connexion.query("SELECT * FROM ftp WHERE id=1");
        String tabftp[] = new String[5];
        
        tabftp[0] = rssauv.getString(2);
        tabftp[1] = rssauv.getString(3);
        tabftp[2] = rssauv.getString(4);
        tabftp[3] = rssauv.getString(5);
        tabftp[4] = rssauv.getString(6);
        
        
        connexion.close();
        
        
        FTPClient client = new FTPClient();
        FileInputStream fis = null;

        // The port is stored as text; anything that is not an integer makes parseInt throw
        // NumberFormatException.
        client.connect(tabftp[0], Integer.parseInt(tabftp[4]));
        client.login(tabftp[1], tabftp[2]);
        client.setFileType(FTP.BINARY_FILE_TYPE);
        
        // The file is found as a class resource in the livres package, so it must exist on the
        // classpath as a plain file for FileInputStream to open the path.
        String path = this.getClass().getResource("DbLivres.db").getPath();

        fis = new FileInputStream(path);
        // The prefix is joined to the file name directly, so a prefix of backup/ stores
        // backup/DbLivres.db and a prefix without a trailing slash becomes part of the file name.
        if (client.storeFile(tabftp[3] + "DbLivres.db", fis)) {
            System.out.println("Transfert FTP ok");
        }
        fis.close();
        client.logout();
        client.disconnect();

    }
    
    
    
    /**
     * With a selection, deletes one row by the id in column 0 of the selected row when idSuppr
     * holds one id, or else every id in idSuppr. It then reloads the whole table and clears
     * idSuppr. Without a selection it does nothing; the Supprimer button checks for one first.
     */
    private void Supprimer() throws SQLException {
            for(int k=0; k<idSuppr.size(); k++){
                System.out.println("valeur dans idsuppr: "+idSuppr.get(k));
            }
        
        String id;
        if (jTable1.getSelectedRow() != -1) {

                if (idSuppr.size() == 1 ) {
                    id = jTable1.getValueAt(jTable1.getSelectedRow(), 0).toString();
                    connexion4.connect();
                    // A false return from delete shows an error message and leaves the model
                    // unchanged; otherwise the selected row is removed from the model.
                    if (connexion4.delete("DELETE FROM " + table + " WHERE id='" + id + "'") == false) {
                        JOptionPane.showMessageDialog(null,
                                "Une erreur est survenue pendant la suppression de l'enregistrement");
                    } else {
                    modele.removeRow(jTable1.getSelectedRow());
                    JOptionPane.showMessageDialog(null, "L'enregistrement a été supprimé");
                    }
                connexion4.close();
                    
                    
                } else {

       
                    int y=0;
                    for (y = 0; y < idSuppr.size(); y++) {

                        System.out.println(idSuppr.get(y));
                        connexion4.connect();
                    // Each id gets its own connect, delete and close, and no delete result is
                    // checked in this path.
                    connexion4.delete("DELETE FROM " + table + " WHERE id=" + idSuppr.get(y) + "");
                        connexion4.close();
                    }

                    if (!jTable1.getColumnSelectionAllowed() && jTable1.getRowSelectionAllowed()) {
                        rowIndices = jTable1.getSelectedRows();
                        // Selected rows are removed from the highest index down so that earlier
                        // removals do not shift the rows still to remove. With rows 2 and 5
                        // selected, 5 goes before 2.
                        for (y = rowIndices.length - 1; y > -1; y--) {
                            modele.removeRow(rowIndices[y]);
                        }
                    }
                    JOptionPane.showMessageDialog(null, "La selection a été supprimé");
                    compteur = 0;
                }
                
                VideTab();
                RemplirTab("SELECT * FROM Livre");
            
                idSuppr.clear();
            

    }

    
    }
    

  
    private JMenu jMenu1, jMenu2, jMenuAjouter, jMenuQuitter; 
    private JMenuBar jMenuBar1;
    // End of variables declaration 
    private void initComponents() {
        jMenuBar1 = new JMenuBar();
        jMenuAjouter = new JMenu();
        jMenu2 = new JMenu();
        jMenu1 = new JMenu();
        jMenuQuitter = new JMenu();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setPreferredSize(new Dimension(950, 800));

        jMenuAjouter.setText("Ajouter");
        jMenuBar1.add(jMenuAjouter); 
        
        jMenu2.setText("Enregistrer");
        jMenuBar1.add(jMenu2); 
        
        jMenu1.setText("Supprimer");
        jMenuBar1.add(jMenu1); 
        
        jMenuQuitter.setText("Quitter");
        jMenuQuitter.setMargin(new Insets(0, 50, 0, 0));
        jMenuQuitter.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jMenuQuitterMouseClicked(evt);
            }
        });
        jMenuBar1.add(jMenuQuitter);
        
        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 277, Short.MAX_VALUE)
        );

        pack();
    }
    
    /**
     * Closes all four connections and exits, with no upload and no configFiltre reset, unlike the
     * two Quitter paths on the visible frame.
     */
    private void jMenuQuitterMouseClicked(MouseEvent evt) { 
         
        connexion.close();
        connexion2.close();
        connexion3.close();
        connexion4.close();
        System.exit(0);
        
    }
    
    /**
     * Switches to the Nimbus look and feel when it is installed and keeps the default otherwise;
     * any failure is logged and startup continues. The window is then built on the event dispatch
     * thread, as Swing requires.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    Livres livre = new Livres();
                    // Only the Livres frame is hidden; the constructor has already shown the
                    // static frame through Affiche.
                    livre.setVisible(false);
                } catch (SQLException ex) {
                    Logger.getLogger(Livres.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }

}
