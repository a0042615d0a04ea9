package livres;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the main table. Its label shows each cell as text, and a cell that starts with
 * &lt;html&gt;, such as the date column on the first load, as HTML, so a stale date shows red.
 */
public class JTableRender extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
}
