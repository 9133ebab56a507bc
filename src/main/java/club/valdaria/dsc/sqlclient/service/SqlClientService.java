/*
 * Classifies an SQL string by its leading keyword and runs it, returning a JSON summary.
 */
package club.valdaria.dsc.sqlclient.service;

import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;

public interface SqlClientService {
    String getType(String sql);

    JSONObject getResult(String sql) throws SQLException;
}
