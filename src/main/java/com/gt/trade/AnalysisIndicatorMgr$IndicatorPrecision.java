package com.gt.trade;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-name precision table, built on first use. Names not in the table get -1.
 */
public class AnalysisIndicatorMgr$IndicatorPrecision
{
    private static Map precisions = null;
    
    private static boolean initialized = false;
    
    public String name;
    
    public int precision;
 
    public AnalysisIndicatorMgr$IndicatorPrecision(String n, int p)
    {
        name = n;
        precision = p;
    }
    
    public static int getPrecision(String indicatorName)
    {
        if (!initialized)
        {
            initialized = true;
            
            precisions = new HashMap();
            precisions.clear();
            
            /* 0 for interger */
            precisions.put("BBI", new AnalysisIndicatorMgr$IndicatorPrecision("BBI", -1));
            // An entry of -1 gives the same result as leaving the name out, since unknown names
            // also return -1.
            precisions.put("BOLL", new AnalysisIndicatorMgr$IndicatorPrecision("BOLL", -1));
            precisions.put("MA", new AnalysisIndicatorMgr$IndicatorPrecision("MA", -1));
            precisions.put("MIKE", new AnalysisIndicatorMgr$IndicatorPrecision("MIKE", -1));
            precisions.put("PBX", new AnalysisIndicatorMgr$IndicatorPrecision("PBX", -1));
            
            precisions.put("ARBR", new AnalysisIndicatorMgr$IndicatorPrecision("ARBR", 0));
            precisions.put("ATR", new AnalysisIndicatorMgr$IndicatorPrecision("ATR", -1));
            precisions.put("BIAS", new AnalysisIndicatorMgr$IndicatorPrecision("BIAS", 1));
            precisions.put("CCI", new AnalysisIndicatorMgr$IndicatorPrecision("CCI", 0));
            precisions.put("DKBY", new AnalysisIndicatorMgr$IndicatorPrecision("DKBY", -1));
            precisions.put("KD", new AnalysisIndicatorMgr$IndicatorPrecision("KD", 0));
            precisions.put("KDJ", new AnalysisIndicatorMgr$IndicatorPrecision("KDJ", 0));
            precisions.put("LWR", new AnalysisIndicatorMgr$IndicatorPrecision("LWR", 0));
            precisions.put("MACD", new AnalysisIndicatorMgr$IndicatorPrecision("MACD", -1));
            precisions.put("QHLSR", new AnalysisIndicatorMgr$IndicatorPrecision("QHLSR", 1));
            precisions.put("RSI", new AnalysisIndicatorMgr$IndicatorPrecision("RSI", 0));
            precisions.put("WR", new AnalysisIndicatorMgr$IndicatorPrecision("WR", 0));
        }
        
        AnalysisIndicatorMgr$IndicatorPrecision entry = (AnalysisIndicatorMgr$IndicatorPrecision) precisions
            .get(indicatorName);
        if (entry != null)
        {
            return entry.precision;
        }
        else
        {
            // Fallback for names that are not in the table.
            return -1;
        }

    }
}
