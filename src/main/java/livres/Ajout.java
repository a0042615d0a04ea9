/*
 * Builds the form that adds a book. The constructor fills the category list from Option once. Each
 * change of category then refills the sub-category list from SousCateg. Valider inserts a Livre
 * row built from the two lists, the two text fields and the current date, reads the id SQLite gave
 * it on the same connection, and puts the finished row at the top of Livres.modele. The one
 * Connexion is opened and closed around each database step, so no connection stays open while the
 * form waits for the user, and either button only hides the window.
 */
package livres;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;

/**
 * Window for adding a book to the stock. Valider writes it to the Livre table with today's date
 * and shows it at the top of the main table; Annuler closes the window and writes nothing.
 */
public class Ajout extends javax.swing.JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by the constructor and every handler. Each of them calls connect before its
     * statements and close after.
     */
    private final Connexion connexion;

    /**
     * Creates new form Ajout
     * @throws java.sql.SQLException
     */
    public Ajout() throws SQLException {
        initComponents();
        // Keeps the form above the main window while it is open.
        this.setAlwaysOnTop(true);
        // A JFrame has no parent, so this passes null and centres the form on the screen. It runs
        // after pack in initComponents, so the centring uses the final size.
        this.setLocationRelativeTo(this.getParent());
        // This overrides the EXIT_ON_CLOSE set in initComponents, so closing this window does
        // not end the application. Valider and Annuler close it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setBackground(new Color(255, 255, 204));
        // The icon is looked up from the root of the classpath, unlike the database name, which
        // Connexion resolves next to its own class.
        this.setIconImage(new ImageIcon(this.getClass().getResource("/img/iconLmini.png")).getImage());

        // addElement selects the first category added, so the combo shows it as soon as this model
        // is set.
        DefaultComboBoxModel<String> categs = new DefaultComboBoxModel<>();
        connexion = new Connexion("DbLivres.db");
        connexion.connect();
        // Column 2 of each Option row is read as the category name. The list keeps the order in
        // which the query returns the rows.
        ResultSet resultSet = connexion.query("SELECT * FROM Option");
        while (resultSet.next()) {
            // As in ChoixCateg, the "Aucun filtre" row is a filter setting, not a category.
            if (!resultSet.getString(2).equals("Aucun filtre")) {
                categs.addElement(resultSet.getString(2));
            }
        }
        // Closed before setModel and the call below, which opens the connection again for the
        // sub-category query.
        connexion.close();
        jComboCateg.setModel(categs);
        // setModel fires no action event, so the sub-category list is filled here for the category
        // that the first addElement selected.
        jComboCategActionPerformed(null);
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jComboCateg = new javax.swing.JComboBox<String>();
        jLabel2 = new javax.swing.JLabel();
        jComboSousCateg = new javax.swing.JComboBox<String>();
        jLabel3 = new javax.swing.JLabel();
        jTextEtat = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jTextCommentaire = new javax.swing.JTextField();
        btnValider = new javax.swing.JButton();
        btnAnnuler = new javax.swing.JButton();

        // Replaced by DO_NOTHING_ON_CLOSE in the constructor once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Ajouter une pièce");

        jLabel1.setText("Catégorie");

        // Fires on every change of selection, whether by the user or by setSelectedItem, and
        // refills the sub-categories.
        jComboCateg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboCategActionPerformed(evt);
            }
        });

        jLabel2.setText("Sous-catégorie");

        jLabel3.setText("État");

        jLabel4.setText("Commentaire");

        btnValider.setText("Valider");
        // Changes only the hover colours. The click itself goes through the action listener below.
        btnValider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnValiderMouseExited(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnValiderMouseEntered(evt);
            }
        });
        btnValider.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnValiderActionPerformed(evt);
            }
        });

        btnAnnuler.setText("Annuler");
        btnAnnuler.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnAnnulerMouseExited(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnAnnulerMouseEntered(evt);
            }
        });
        btnAnnuler.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAnnulerActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Three columns: the labels, the input fields at fixed widths (the comment field is
        // wider), and the two buttons. The button group is not resizable and each button may
        // stretch, so both buttons take the width of the wider one.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jComboCateg, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboSousCateg, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextEtat, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextCommentaire, javax.swing.GroupLayout.PREFERRED_SIZE, 300, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(btnAnnuler, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnValider, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(24, 24, 24))
        );
        // Annuler sits on the category row and Valider on the sub-category row, each aligned on
        // the text baseline of its row.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboCateg, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnAnnuler))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jComboSousCateg, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnValider))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextEtat, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jTextCommentaire, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // pack gives the frame its size here, before the constructor centres it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The sub-category list follows the chosen category: the SousCateg rows whose idCateg is the
     * Option id of that category.
     */
    private void jComboCategActionPerformed(ActionEvent evt) {
        // A new model each time, so the sub-categories of the previous category never remain.
        DefaultComboBoxModel<String> sousCategs = new DefaultComboBoxModel<>();
        connexion.connect();
        // The subquery turns the category name into its Option id, and the rows come back in the
        // order the query returns them.
        ResultSet resultSet = connexion.query("SELECT sousCateg FROM SousCateg WHERE idCateg=(SELECT id FROM Option WHERE categ=?)",
                jComboCateg.getSelectedItem());
        try {
            while (resultSet.next()) {
                sousCategs.addElement(resultSet.getString(1));
            }
        } catch (SQLException ex) {
            // On a read error the list keeps the rows read so far.
            Logger.getLogger(Ajout.class.getName()).log(Level.SEVERE, null, ex);
        }
        connexion.close();
        // Its first entry is already selected by addElement, so Valider has a sub-category
        // whenever the list is not empty.
        jComboSousCateg.setModel(sousCategs);
    }

    /**
     * Inserts the book with today's date as dd/MM/yyyy, then shows it as the first row of the main
     * table. An empty choice is stored as "", since Enregistrer reads every cell as text.
     */
    private void btnValiderActionPerformed(ActionEvent evt) {
        // The cells follow the table's column order: id, category, sub-category, date, state,
        // comment. The id stays null until SQLite assigns it. Day and month always get two digits,
        // so the date matches the dd/MM/yyyy text that LivresTest compares with.
        Object[] ligne = {null, Objects.toString(jComboCateg.getSelectedItem(), ""),
            Objects.toString(jComboSousCateg.getSelectedItem(), ""), new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
            jTextEtat.getText(), jTextCommentaire.getText()};
        connexion.connect();
        // The id column is left out so SQLite assigns the next rowid.
        connexion.update("INSERT INTO Livre (categorie, sousCategorie, date, etat, commentaire) VALUES (?, ?, ?, ?, ?)",
                ligne[1], ligne[2], ligne[3], ligne[4], ligne[5]);
        // last_insert_rowid is kept per connection, so it must be read here, before close, on the
        // connection that ran the INSERT.
        ResultSet resultSet = connexion.query("SELECT last_insert_rowid()");
        try {
            resultSet.next();
            // Stored as text, as the other cells are.
            ligne[0] = resultSet.getString(1);
        } catch (SQLException ex) {
            Logger.getLogger(Ajout.class.getName()).log(Level.SEVERE, null, ex);
        }
        connexion.close();
        // Row 0 puts the new piece above all the others, where the newest rows go.
        Livres.modele.insertRow(0, ligne);
        // Hidden, not disposed: the form and the values in its fields stay in memory.
        this.setVisible(false);
    }

    private void btnAnnulerActionPerformed(ActionEvent evt) {
        this.setVisible(false);
    }

    /**
     * While the pointer is over a button it turns grey, and when the pointer leaves it returns to
     * orange.
     */
    private void btnAnnulerMouseEntered(MouseEvent evt) {
        btnAnnuler.setBackground(new Color(214, 217, 223));
    }

    private void btnAnnulerMouseExited(MouseEvent evt) {
        btnAnnuler.setBackground(new Color(255, 204, 102));
    }

    private void btnValiderMouseEntered(MouseEvent evt) {
        btnValider.setBackground(new Color(214, 217, 223));
    }

    private void btnValiderMouseExited(MouseEvent evt) {
        btnValider.setBackground(new Color(255, 204, 102));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAnnuler;
    private javax.swing.JButton btnValider;
    /**
     * LivresTest reaches jComboCateg, jComboSousCateg, jTextEtat and btnValider by field name
     * through reflection, so renaming any of them breaks those tests.
     */
    private javax.swing.JComboBox<String> jComboCateg;
    private javax.swing.JComboBox<String> jComboSousCateg;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JTextField jTextCommentaire;
    private javax.swing.JTextField jTextEtat;
    // End of variables declaration//GEN-END:variables
}
