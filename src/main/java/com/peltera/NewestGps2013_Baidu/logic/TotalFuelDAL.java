/*
 * Requests monthly fuel figures for one device from the GetMonthFuelLvList web method and parses
 * the stored reply on demand. getTotalFuelData sends the request with the device id, month and
 * time zone, and creates the parser. returnState and returnTotalFuelModel parse that same stored
 * reply string, so they must be called after it, and neither makes a new request.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class TotalFuelDAL {
    private Context contextCon;

    private ResolveData resolveData;// 解析数据

    private String resultStr;// 返回GetMonthFuelLvList时返回的String类型

    private int state;// 返回值序号

    private int IDInt;

    private String MonthStr;

    private String TimeZoneStr;

    private TotalFuelModel totalFuelModel;// 返回月总油量完整数据

    public void getTotalFuelData(Context context, int id, String Month, String TimeZone)
    {
        this.IDInt = id;
        this.MonthStr = Month;
        this.TimeZoneStr = TimeZone;
        this.contextCon = context;

        resolveData = new ResolveData();

        resultStr = this.getTotalFuel(contextCon, this.IDInt, this.MonthStr, this.TimeZoneStr);
    }

    /**
     * 获取月总油量数据
     * 
     * @param context
     * @param IDInt
     * @param MonthStr
     * @param TimeZoneStr
     * @return
     */
    private String getTotalFuel(Context context, int IDInt, String MonthStr, String TimeZoneStr)
    {

        WebService ws = new WebService(context, "GetMonthFuelLvList");

        List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

        list.add(new WebServiceProperty("DeviceID", IDInt));
        list.add(new WebServiceProperty("Month", MonthStr));
        // The time zone is sent under the property name TimeZones, plural, which is the name the
        // server receives.
        list.add(new WebServiceProperty("TimeZones", TimeZoneStr));

        ws.SetProperty(list);

        return ws.Get("GetMonthFuelLvListResult");
    }

    /**
     * 返回错误状态
     * 
     * @return
     */
    public int returnState()
    {
        state = resolveData.returnState(resultStr);
        return state;
    }

    /**
     * 返回月总油量完整数据Model
     * 
     * @return
     */
    public TotalFuelModel returnTotalFuelModel()
    {
        // Runs the parser over the stored reply again on each call rather than reusing the model
        // from an earlier call.
        totalFuelModel = resolveData.returnTotalModel(resultStr);
        return totalFuelModel;
    }
}
