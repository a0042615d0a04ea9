package livres;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;

/**
 * Window for the two settings held in row 1 of Option: configFiltre, the category filter of the
 * main table, stored as the index of its Option row in id order (Motif reads the categ of id
 * index + 1), and auto, "1" when Livres uploads the database by FTP, else "0".
 */
public class Option extends javax.swing.JFrame {

    private static final long serialVersionUID = 1L;
    private final Connexion connexion;

    /**
     * Creates new form Option
     * @throws java.sql.SQLException
     */
    public Option() throws SQLException {
        initComponents();
        this.setAlwaysOnTop(true);
        this.setLocationRelativeTo(this.getParent());
        // This overrides the EXIT_ON_CLOSE set in initComponents, so closing this window does
        // not end the application. Fermer closes it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setBackground(new Color(255, 255, 204));
        this.setIconImage(new ImageIcon(this.getClass().getResource("/img/iconLmini.png")).getImage());

        DefaultComboBoxModel<String> categs = new DefaultComboBoxModel<>();
        connexion = new Connexion("DbLivres.db");
        connexion.connect();
        ResultSet resultSet = connexion.query("SELECT categ FROM Option ORDER BY id");
        while (resultSet.next()) {
            categs.addElement(resultSet.getString(1));
        }
        resultSet = connexion.query("SELECT configFiltre, auto FROM Option WHERE id=1");
        resultSet.next();
        // Selecting in the model, before it is set, fires no action: the filter is not applied again.
        categs.setSelectedItem(categs.getElementAt(Integer.parseInt(resultSet.getString(1))));
        jCheckAuto.setSelected(resultSet.getString(2).equals("1"));
        connexion.close();
        jComboFiltre.setModel(categs);
    }

    /**
     * Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jComboFiltre = new javax.swing.JComboBox<String>();
        jCheckAuto = new javax.swing.JCheckBox();
        btnFermer = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Option");

        jLabel1.setText("Filtre des pièces");

        jComboFiltre.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboFiltreActionPerformed(evt);
            }
        });

        jCheckAuto.setText("Transfert FTP automatique");
        jCheckAuto.setOpaque(false);
        jCheckAuto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckAutoActionPerformed(evt);
            }
        });

        btnFermer.setText("Fermer");
        btnFermer.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                btnFermerMouseExited(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                btnFermerMouseEntered(evt);
            }
        });
        btnFermer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFermerActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jComboFiltre, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckAuto))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
                .addComponent(btnFermer)
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(jLabel1)
                .addGap(12, 12, 12)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboFiltre, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnFermer))
                .addGap(21, 21, 21)
                .addComponent(jCheckAuto)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Stores the chosen index in configFiltre and refills the main table with the pieces of that
     * category, or with every piece for "Aucun filtre", newest first as in Livres.RemplirTab.
     */
    private void jComboFiltreActionPerformed(ActionEvent evt) {
        String filtre = jComboFiltre.getItemAt(jComboFiltre.getSelectedIndex());
        connexion.connect();
        connexion.update("UPDATE Option SET configFiltre=? WHERE id=1", String.valueOf(jComboFiltre.getSelectedIndex()));
        ResultSet resultSet = filtre.equals("Aucun filtre") ? connexion.query("SELECT * FROM Livre")
                : connexion.query("SELECT * FROM Livre WHERE categorie=?", filtre);
        Livres.modele.setRowCount(0);
        try {
            while (resultSet.next()) {
                Object[] ligne = new Object[Livres.modele.getColumnCount()];
                for (int z = 0; z < ligne.length; z++) {
                    ligne[z] = resultSet.getString(z + 1);
                }
                Livres.modele.insertRow(0, ligne);
            }
        } catch (SQLException ex) {
            Logger.getLogger(Option.class.getName()).log(Level.SEVERE, null, ex);
        }
        connexion.close();
    }

    private void jCheckAutoActionPerformed(ActionEvent evt) {
        connexion.connect();
        connexion.update("UPDATE Option SET auto=? WHERE id=1", jCheckAuto.isSelected() ? "1" : "0");
        connexion.close();
    }

    private void btnFermerActionPerformed(ActionEvent evt) {
        this.setVisible(false);
    }

    /**
     * While the pointer is over the button it turns grey, and when the pointer leaves it returns
     * to orange.
     */
    private void btnFermerMouseEntered(MouseEvent evt) {
        btnFermer.setBackground(new Color(214, 217, 223));
    }

    private void btnFermerMouseExited(MouseEvent evt) {
        btnFermer.setBackground(new Color(255, 204, 102));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFermer;
    private javax.swing.JCheckBox jCheckAuto;
    private javax.swing.JComboBox<String> jComboFiltre;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables
}
