/*
 * Upper-case leading keywords the SQL client recognizes when classifying statements.
 */
package club.valdaria.dsc.sqlclient;

public interface SqlClientConst {

    String TYPE_INSERT = "INSERT";
    String TYPE_DELETE = "DELETE";
    String TYPE_UPDATE = "UPDATE";
    String TYPE_SELECT = "SELECT";
    String TYPE_CREATE = "CREATE";
}
