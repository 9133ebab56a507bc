/*
 * Classifies each statement by its first word, then runs it through the shared JdbcTemplate.
 * SELECT returns its rows, while INSERT, UPDATE, DELETE and CREATE report only SUCCESS or FAIL.
 * Both paths time the call and report elapsed milliseconds with row and column counts.
 * Unrecognized or empty input comes back with a null type and is not executed.
 */
package club.valdaria.dsc.sqlclient.service.impl;

import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_CREATE;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_DELETE;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_INSERT;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_SELECT;
import static club.valdaria.dsc.sqlclient.SqlClientConst.TYPE_UPDATE;

import club.valdaria.dsc.sqlclient.service.SqlClientService;

import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class SqlClientServiceImpl implements SqlClientService {

    @Autowired
    DataSource dataSource;

    @Autowired
    JdbcTemplate template;

    @Override
    public String getType(String sql) {

        // Null and empty strings count as unsupported before any parsing.
        if (StringUtils.isEmpty(sql)){
            return null;
        }

        // Example: "  select * from t" becomes "SELECT". Whitespace-only input trims to an empty
        // string, whose split yields one empty token, so it reaches default.
        String type = sql.trim().toUpperCase().split("\\s+")[0];

        // Any other leading word, such as WITH or DROP, returns null.
        switch (type){
            case TYPE_INSERT:
                return TYPE_INSERT;
            case TYPE_CREATE:
                return TYPE_CREATE;
            case TYPE_DELETE:
                return TYPE_DELETE;
            case TYPE_UPDATE:
                return TYPE_UPDATE;
            case TYPE_SELECT:
                return TYPE_SELECT;
            default:
                return null;
        }
    }

    @Override
    public JSONObject getResult(String sql) throws SQLException {

        JSONObject result = new JSONObject();

        String type = getType(sql);
        // The type is stored before the null check, so callers see it even when nothing runs.
        result.put("type", type);
        // unsupported or empty statement
        if (type == null){
            return result;
        }
        switch (type){
            case TYPE_INSERT:
            case TYPE_UPDATE:
            case TYPE_DELETE:
            case TYPE_CREATE:
                long t1 = System.nanoTime();
                // The status row is built before execution so the catch can change the same map's
                // resut value to FAIL.
                List<Map<String, Object>> list = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                map.put("resut", "SUCCESS");
                list.add(map);

                try {
                    // Exceptions from execute are caught below and do not propagate from this
                    // branch.
                    template.execute(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                    map.put("resut", "FAIL");
                }

                long t2 = System.nanoTime();
                // Nanoseconds are integer-divided down to milliseconds, so 2,500,000 ns reports as
                // 2ms.
                result.put("spendTime", (t2 - t1) / 1000000 + "ms");
                result.put("data", list);
                // Always one row and one column, describing the single status map.
                result.put("cols", 1);
                result.put("rows", 1);
                return result;
            case TYPE_SELECT:
                long t1s= System.nanoTime();
                // Unlike the branch above, exceptions here are not caught and reach the
                // controller.
                List<Map<String, Object>> list1 = template.queryForList(sql);
                long t2s = System.nanoTime();
                result.put("spendTime", (t2s - t1s) / 1000000 + "ms");
                result.put("data", list1);
                result.put("rows", list1.size());
                if( list1.size() > 0){
                    // The column count comes from the first row's map size, so an empty result has
                    // no cols entry at all.
                    result.put("cols", list1.get(0).size());
                }
                return result;
            default:
                return result;
        }
    }
}
