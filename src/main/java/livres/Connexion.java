package livres;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Access to the SQLite database that every window uses. The file is the resource of that name next
 * to the livres classes on the classpath, the same file that Livres.AutoSave uploads. Errors are
 * logged: query then returns null, and update and delete return false.
 */
public class Connexion {

    private final String nomBase;
    private Connection connection;

    public Connexion(String nomBase) {
        this.nomBase = nomBase;
    }

    /**
     * Opens the database. A connection still open from an earlier connect is closed first, so no
     * read left open on it keeps the file locked.
     */
    public void connect() {
        close();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + this.getClass().getResource(nomBase).getPath());
        } catch (SQLException ex) {
            Logger.getLogger(Connexion.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs a SELECT. Each ? in sql takes the next value.
     */
    public ResultSet query(String sql, Object... valeurs) {
        try {
            return prepare(sql, valeurs).executeQuery();
        } catch (SQLException ex) {
            Logger.getLogger(Connexion.class.getName()).log(Level.SEVERE, sql, ex);
            return null;
        }
    }

    /**
     * Runs an INSERT, UPDATE or DELETE. Each ? in sql takes the next value.
     */
    public boolean update(String sql, Object... valeurs) {
        try {
            prepare(sql, valeurs).executeUpdate();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(Connexion.class.getName()).log(Level.SEVERE, sql, ex);
            return false;
        }
    }

    public boolean delete(String sql) {
        return update(sql);
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(Connexion.class.getName()).log(Level.SEVERE, null, ex);
        }
        connection = null;
    }

    private PreparedStatement prepare(String sql, Object... valeurs) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < valeurs.length; i++) {
            statement.setObject(i + 1, valeurs[i]);
        }
        return statement;
    }
}
