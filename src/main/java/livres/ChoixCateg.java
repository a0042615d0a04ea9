/*
 * Shows a small window where the user picks the category or the sub-category of one book, then
 * saves the choice in the Livre table and in the main table. The constructor fills the combo box
 * in one of two ways. For categories it reads Option. For sub-categories it reads SousCateg, using
 * the category shown in the selected table row. Each query opens and closes the shared Connexion
 * around itself. While the window is open, Livres.frame stays disabled and the close box does
 * nothing. Valider and Annuler both enable the frame again and dispose the window, so every way
 * out goes through one of them.
 */
package livres;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class ChoixCateg extends javax.swing.JFrame {

    private static final long serialVersionUID = 1L;
    /**
     * One connection object is reused for every query and update, and each use is wrapped in
     * connect() and close().
     */
    private Connexion connexionCateg;
    private DefaultComboBoxModel<String> categChoixComboModel = new DefaultComboBoxModel<String>();
    /**
     * id is the book's key in Livre and ligne is its row index in Livres.jTable1; only Valider
     * uses them.
     */
    private int id = 0, ligne = 0;
    private Connexion connexion;
    /**
     * Public static flag that Valider sets to 1 after a choice is saved.
     */
    public static int r = 1;
    /**
     * Chooses the mode: exactly "categ" edits the category, and any other value edits the
     * sub-category.
     */
    private String qui = "";

    /**
     * Creates new form ChoixCateg
     * @param id identifiant du livre
     * @param ligne ligne du tableau
     * @param qui "categ" pour la catégorie, sinon la sous-catégorie
     * @throws java.sql.SQLException
     */
    public ChoixCateg(int id, int ligne, String qui) throws SQLException {
        // Disabling the main frame first makes this window act like a modal dialog; only the two
        // button handlers enable it again.
        Livres.frame.setEnabled(false);
        this.setAlwaysOnTop(true);
        this.id = id;
        this.ligne = ligne;
        this.qui = qui;
        this.setLocationRelativeTo(this.getParent());
        initComponents();
        // This must come after initComponents, which sets EXIT_ON_CLOSE. Replacing it makes the
        // close box do nothing, so the user leaves through Valider or Annuler, which enable the
        // main frame again.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setBackground(new Color(255, 255, 204));
        this.setIconImage(new ImageIcon(this.getClass().getResource("/img/iconLmini.png")).getImage());

        // The cast holds because initComponents installs a DefaultComboBoxModel<String>. Filling
        // this model is what the combo box shows, so the field's initial model is dropped.
        categChoixComboModel = (DefaultComboBoxModel<String>) jComboCategChoix.getModel();
        connexionCateg = new Connexion("DbLivres.db");

        if (qui.equals("categ")) {

            connexionCateg.connect();
            // Column 2 of Option holds the category names.
            ResultSet resultSet = connexionCateg.query("SELECT * FROM Option");
            categChoixComboModel.removeAllElements();
            while (resultSet.next()) {

                // The "Aucun filtre" entry is left out, so it can never be saved as a book's
                // category.
                if (!resultSet.getString(2).equals("Aucun filtre")) {
                    categChoixComboModel.addElement(resultSet.getString(2));
                }

            }
            connexionCateg.close();
        } /*FIN CATEG*/ else {
            // Reads the category from column 1 of the selected row of the main table. A row must
            // be selected, since getSelectedRow returns -1 when none is.
            String nomCateg = (Livres.jTable1.getValueAt(Livres.jTable1.getSelectedRow(), 1)).toString();
            connexionCateg.connect();
            ResultSet rsid;
            String idCateg = "";

            // Single quotes are doubled so that a name such as L'art becomes L''art inside the SQL
            // literal.
            rsid = connexionCateg.query("SELECT id FROM Option WHERE categ='" + nomCateg.replace("'", "''") + "'");
            // If several rows match, the last id read wins. If none match, idCateg stays empty and
            // the list of sub-categories comes back empty.
            while (rsid.next()) {
                idCateg = rsid.getString(1);
            }
            // The first ResultSet is read to the end before the connection is closed and reopened
            // for the second query.
            connexionCateg.close();

            connexionCateg.connect();
            // idCateg links each sub-category to its category, and column 2 of SousCateg is the
            // name put in the list.
            ResultSet resultSet = connexionCateg.query("SELECT * FROM SousCateg WHERE idCateg='" + idCateg + "'");
            categChoixComboModel.removeAllElements();
            while (resultSet.next()) {
                categChoixComboModel.addElement(resultSet.getString(2));

            }

            connexionCateg.close();
        }
    }

    /**
     * Always throws, so the public constructor is the one that builds a usable window.
     */
    private ChoixCateg() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jComboCategChoix = new javax.swing.JComboBox<String>();
        btnValider = new javax.swing.JButton();
        btnAnnuler = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 204));

        jLabel1.setText("Veuillez choisir une catégorie");

        // Starts empty; the constructor fills it.
        jComboCategChoix.setModel(new javax.swing.DefaultComboBoxModel<String>());

        btnValider.setText("Valider");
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
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jComboCategChoix, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 85, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(btnAnnuler, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnValider, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(btnAnnuler))
                .addGap(21, 21, 21)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboCategChoix, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnValider))
                .addContainerGap(49, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Selects the first item equal to value, using compareTo, so case matters: for items A, B, C
     * and value B, index 1 is selected. If nothing matches, the current selection stays as it is.
     * value must not be null when the box has items.
     */
    public static void setSelectedValue(JComboBox<String> comboBox, String value) {
        String itemi = "";
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            itemi = comboBox.getItemAt(i);
            if (itemi.compareTo(value) == 0) { //Les 2 chaines sont identiques
                comboBox.setSelectedIndex(i);
                break;
            }

        }
    }

    /**
     * Saves the selected item into categorie or sousCategorie for the book with this id. It then
     * writes the same value into row ligne of the main table (column 1 for the category, column 2
     * for the sub-category), so the table shows it without a reload. With an empty list, nothing
     * is written and the window closes as with Annuler.
     */
    private void btnValiderActionPerformed(ActionEvent evt) {
        if (jComboCategChoix.getSelectedItem() == null) {
            btnAnnulerActionPerformed(evt);
            return;
        }
        if (qui.equals("categ")) {

            connexionCateg.connect();
            // The chosen name has its quotes doubled before it goes into the SQL, and the book id
            // is written as a quoted literal.
            String requet = "UPDATE Livre SET categorie='" + jComboCategChoix.getSelectedItem().toString().replace("'", "''") + "'";
            requet += " WHERE id='" + id + "'";
            connexionCateg.update(requet);
            connexionCateg.close();
            // Copies the saved value into column 1 of row ligne so the table matches the database;
            // ligne must still point at the same book.
            Livres.jTable1.setValueAt(jComboCategChoix.getItemAt(jComboCategChoix.getSelectedIndex()), ligne, 1);
        } else {
            connexionCateg.connect();
            String requet = "UPDATE Livre SET sousCategorie='" + jComboCategChoix.getSelectedItem().toString().replace("'", "''") + "'";
            requet += " WHERE id='" + id + "'";
            connexionCateg.update(requet);
            connexionCateg.close();
            // The same copy goes into column 2 for the sub-category.
            Livres.jTable1.setValueAt(jComboCategChoix.getItemAt(jComboCategChoix.getSelectedIndex()), ligne, 2);

        }
        r = 1;
        Livres.frame.setEnabled(true);
        // The main frame has already been enabled again on the line above.
        this.dispose();
    }

    /**
     * Leaves the database untouched; it only hands control back to the main frame and releases
     * this window.
     */
    private void btnAnnulerActionPerformed(ActionEvent evt) {
        Livres.frame.setEnabled(true);
        this.dispose();
    }

    /**
     * Hover effect: the button turns grey while the pointer is over it and orange after it leaves.
     * Both buttons use the same pair of colours.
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

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Switches to Nimbus if it is installed. Any failure is only logged, and the default
            // look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(ChoixCateg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(ChoixCateg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(ChoixCateg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(ChoixCateg.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ChoixCateg choix = new ChoixCateg();
                choix.setLocationRelativeTo(choix.getParent());
                choix.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnAnnuler;
    private javax.swing.JButton btnValider;
    private javax.swing.JComboBox<String> jComboCategChoix;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
