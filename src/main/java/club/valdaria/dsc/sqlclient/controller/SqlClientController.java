/*
 * Serves the sqlclient endpoints: index returns the server time, and query reads the sql field
 * from a JSON body, passes it to the service and wraps the service's result with a status code and
 * timestamp.
 */
package club.valdaria.dsc.sqlclient.controller;

import club.valdaria.dsc.sqlclient.service.SqlClientService;

import com.alibaba.fastjson.JSONObject;

import java.sql.SQLException;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("sqlclient")
public class SqlClientController {

    @Autowired
    SqlClientService clientService;

    @RequestMapping("index")
    @ResponseBody
    public JSONObject index(){
        JSONObject jsonObject = new JSONObject();
        Date date = new Date();
        jsonObject.put("index", date);
        return jsonObject;
    }

    @RequestMapping("query")
    @ResponseBody
    public JSONObject query(@RequestBody JSONObject data) throws SQLException {
        // A body without an sql field yields null here, which the service reports as a null type
        // rather than an error.
        String sql = data.getString("sql");
        JSONObject jsonObject = new JSONObject();
        JSONObject result = clientService.getResult(sql);
        Date date = new Date();
        // Failures of non-SELECT statements are reported inside result, and a failing SELECT
        // throws out of this method, so code is 0 whenever this line is reached.
        jsonObject.put("code", 0);
        jsonObject.put("date", date);
        jsonObject.put("result", result);
        return jsonObject;
    }
}
