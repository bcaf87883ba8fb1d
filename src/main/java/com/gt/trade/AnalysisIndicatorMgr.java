/*
 * Keeps a cache of chart indicator results keyed by formula id, filled from native code, and
 * shares one instance through instance(). calcSuperiorIndicators and calcInferiorIndicators ask
 * native code for each id listed in GTConfig, decode the bytes into pooled AnalysisIndicator
 * objects and chain their offsets. measureSuperiorIndicators and measureInferiorIndicators then
 * widen a QuotesDispInfo's vertical range to fit the cached lines. recycleUnusedIndicators returns
 * indicators that GTConfig no longer lists to their pool. configure calls init ahead of the other
 * native calls it makes.
 */
package com.gt.trade;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;
import com.gt.util.Archive;
import com.gt.util.DebugLog;
import com.gt.util.NativeObject;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalysisIndicatorMgr extends NativeObject
{
    /**
     * Created when the class loads; instance() returns this object.
     */
    private static AnalysisIndicatorMgr sharedInstance = new AnalysisIndicatorMgr();
    
    /**
     * Reused by the one-argument getFormularContent, so each such call refills the same object
     * returned by the previous call.
     */
    private AnalysisFormularContent defaultFormularContent;

    /**
     * A single decode buffer shared by every calcIndicator call; its data is replaced on each
     * call.
     */
    private Archive archive = new Archive();

    /**
     * Maps formula id to decoded indicator; calcIndicator adds entries and recycleUnusedIndicators
     * prunes them.
     */
    private Map indicators = new HashMap(20);

    /**
     * FormularKindIndex entries read from the first section of the native list by
     * getFormularLists.
     */
    private List superiorList;

    /**
     * FormularKindIndex entries read from the second section of the native list by
     * getFormularLists.
     */
    private List inferiorList;

    public AnalysisIndicatorMgr()
    {
        indicators.clear();

        defaultFormularContent = new AnalysisFormularContent();

        superiorList = new LinkedList();
        superiorList.clear();

        inferiorList = new LinkedList();
        inferiorList.clear();
    }

    /**
     * Keeps only the indicators whose ids appear in activeIndicatorList. Those are moved into a
     * temporary map, every indicator left behind gets recycle(), and the cache is rebuilt from the
     * kept set. An id listed twice is found only the first time, and an active id with no cached
     * indicator is skipped.
     */
    private void recycleUnusedIndicators(List activeIndicatorList)
    {
        Map temp = new HashMap();
        temp.clear();

        Iterator activeIterator = activeIndicatorList.iterator();
        while (activeIterator.hasNext())
        {
            /* Move active indicators into temporary map */
            String activeName = (String) activeIterator.next();

            AnalysisIndicator activeIndicator = (AnalysisIndicator) indicators
                .get(activeName);
            if (activeIndicator != null)
            {
                temp.put(activeName, activeIndicator);
                indicators.remove(activeName);
            }
        }

        /* Recycle unused indicators */
        Set unused = indicators.entrySet();
        Iterator unusedIterator = unused.iterator();
        while (unusedIterator.hasNext())
        {
            Map.Entry unusedEntry = (Map.Entry) unusedIterator.next();
            AnalysisIndicator unusedIndicator = (AnalysisIndicator) unusedEntry
                .getValue();
            unusedIndicator.recycle();
        }

        indicators.clear();
        indicators.putAll(temp);
    }

    public void recycleUnusedIndicators()
    {
        // Either list may be null and then counts as empty; with both null, every cached indicator
        // is recycled.
        List superiors = GTConfig.getInstance().getSuperiorFormulars();
        List inferiors = GTConfig.getInstance().getInferiorFormulars();

        List activeIndicatorList = new LinkedList();
        activeIndicatorList.clear();

        if (superiors != null)
        {
            activeIndicatorList.addAll(superiors);
        }
        if (inferiors != null)
        {
            activeIndicatorList.addAll(inferiors);
        }

        recycleUnusedIndicators(activeIndicatorList);
    }

    /**
     * Returns null when quoteMgr is null or the id is null or empty. Otherwise the native result
     * is decoded into the cached indicator for the id, or into a new one from
     * AnalysisIndicator.obtain() that is cached first. Null native data clears the indicator
     * instead of reading it.
     */
    public AnalysisIndicator calcIndicator(QuoteMgr quoteMgr,
        String indicatorId)
    {
        AnalysisIndicator indicator = null;

        if (quoteMgr != null && indicatorId != null && !indicatorId.isEmpty())
        {
            byte[] data = calcAnalysisIndicator(quoteMgr, indicatorId);

            /* Obtain indicator if there is no one existed */
            indicator = (AnalysisIndicator) indicators.get(indicatorId);
            if (indicator == null)
            {
                indicator = AnalysisIndicator.obtain();
                indicators.put(indicatorId, indicator);
            }

            if (indicator != null)
            {
                if (data == null)
                {
                    indicator.clear();
                    indicator.id = indicatorId;
                }
                else
                {
                    archive.setData(data);

                    indicator.reset();
                    indicator.read(archive);
                    // The id is set after read, so it overrides whatever the decode leaves in that
                    // field.
                    indicator.id = indicatorId;
                }
            }
        }

        return indicator;
    }

    private void calcIndicators(QuoteMgr quoteMgr, List ids)
    {
        // The offset starts at zero, and each indicator's updateOffset result is passed to the
        // next one in list order, so the order of ids in GTConfig affects the offsets. Ids that
        // yield no indicator leave the offset unchanged.
        int offset = 0;

        Iterator idIt = ids.iterator();
        while (idIt.hasNext())
        {
            String id = (String) idIt.next();
            AnalysisIndicator indicator = calcIndicator(quoteMgr, id);
            if (indicator != null)
            {
                offset = indicator.updateOffset(offset);
            }
        }
    }

    public void calcSuperiorIndicators(QuoteMgr quoteMgr)
    {

        GTConfig config = GTConfig.getInstance();
        // The GTConfig list is passed on as it is and iterated, so it must not be null here; the
        // same holds for the inferior list.
        List ids = config.getSuperiorFormulars();

        calcIndicators(quoteMgr, ids);
    }

    public void calcInferiorIndicators(QuoteMgr quoteMgr)
    {
        GTConfig config = GTConfig.getInstance();
        List ids = config.getInferiorFormulars();

        calcIndicators(quoteMgr, ids);
    }

    /**
     * Widens dispInfo's max and min to cover the indicator values inside the visible range.
     */
    private void measureIndicators(QuotesDispInfo dispInfo, List ids)
    {
        // Starts from the range already in dispInfo, so the indicators can only widen it and never
        // narrow it.
        double yMax = dispInfo.maxValue;
        double yMin = dispInfo.minValue;

        /* Begin, end */
        int head = dispInfo.viewRange.head;
        // end is the last visible index: head 10 with count 50 gives 59, which is then capped at
        // viewRange.last, for example at 55 if the data stops there.
        int end = head + dispInfo.viewRange.count;
        --end;

        /* End border check */
        if (end > dispInfo.viewRange.last)
        {
            end = dispInfo.viewRange.last;
        }

        Iterator idIt = ids.iterator();
        while (idIt.hasNext())
        {
            String id = (String) idIt.next();
            AnalysisIndicator indicator = (AnalysisIndicator) indicators
                .get(id);
            if (indicator != null)
            {
                Iterator lineIt = indicator.lines.iterator();
                while (lineIt.hasNext())
                {
                    SignalLine line = (SignalLine) lineIt.next();
                    int seriesBegin = line.series.begin;
                    int indicatorEnd = line.series.end;

                    /* Begin border check */
                    int begin = head;
                    // begin is clamped into the series range. For a series covering 20..80, a head
                    // of 10 gives 20, and a head of 90 gives 81, so nothing is read.
                    if (head > indicatorEnd)
                    {
                        begin = indicatorEnd + 1;
                    }
                    else if (head < seriesBegin)
                    {
                        begin = seriesBegin;
                    }

                    /* End border check */
                    int lineEnd = end;
                    // Each line's end is also capped at its series end; with a series end of 80
                    // and an end of 59, the line is read up to index 59.
                    if (end > indicatorEnd)
                    {
                        lineEnd = indicatorEnd;
                    }

                    int valueCount = line.series.values.size();
                    int i = begin;
                    // The stored values' size also bounds the loop, so a series whose end index
                    // passes its stored values stops at the last value it holds.
                    while (i <= lineEnd && i < valueCount)
                    {
                        Double value = (Double) line.series.values.get(i);

                        if (value > yMax)
                        {
                            yMax = value;
                        }

                        if (value < yMin)
                        {
                            yMin = value;
                        }

                        ++i;
                    }
                }
            }
        }
        dispInfo.maxValue = yMax;
        dispInfo.minValue = yMin;
    }

    public void measureSuperiorIndicators(QuotesDispInfo dispInfo)
    {
        GTConfig config = GTConfig.getInstance();
        List ids = config.getSuperiorFormulars();

        measureIndicators(dispInfo, ids);
    }

    public void measureInferiorIndicators(QuotesDispInfo dispInfo)
    {
        GTConfig config = GTConfig.getInstance();
        List ids = config.getInferiorFormulars();

        measureIndicators(dispInfo, ids);
    }

    /**
     * Decodes the native formula description for indicatorId into the given content, with the
     * archive's byte order set to false. Returns null when the native data is null or empty. On a
     * buffer underflow or overflow, the exception is logged and content is returned as far as it
     * was read.
     */
    public AnalysisFormularContent getFormularContent(
        AnalysisFormularContent content, String indicatorId)
    {
        byte[] data = getAnalysisFormular(indicatorId);

        if (data != null && data.length > 0)
        {
            Archive archive = new Archive();
            archive.setData(data);
            archive.setByteOrder(false);

            try
            {
                content.read(archive);
            }
            catch (BufferUnderflowException bue)
            {
                DebugLog.log("AnalysisFormulatrContent",
                    "Catch Exception !!!!!!\n");
                bue.printStackTrace();
            }
            catch (BufferOverflowException boe)
            {
                DebugLog.log("AnalysisFormulatrContent",
                    "Catch Exception !!!!!!\n");
                boe.printStackTrace();
            }
        }
        else
        {
            content = null;
        }

        return content;
    }

    public AnalysisFormularContent getFormularContent(String indicatorId)
    {
        return getFormularContent(defaultFormularContent, indicatorId);
    }

    public Map getIndicatorMap()
    {
        return indicators;
    }

    public AnalysisIndicator getIndicator(String indicatorId)
    {
        return (AnalysisIndicator) indicators
            .get(indicatorId);
    }

    /**
     * Get lists that contain formular series data. Unless forced, the lists
     * are only reloaded when one of them is empty.
     */
    public boolean getFormularLists(boolean force)
    {
        boolean retval = true;

        // Unless forced, native code is called only when a list is empty; otherwise the cached
        // lists stay and true is returned.
        if (force || superiorList.isEmpty() || inferiorList.isEmpty())
        {
            byte[] data = getAnalysisFormularList();

            Archive archive = new Archive();
            archive.setData(data);

            // Both lists are cleared before parsing, so a failed parse leaves them empty or partly
            // filled rather than holding the previous data.
            superiorList.clear();
            inferiorList.clear();

            // The data starts with a fixed marker int, then the superior count and that many
            // id/name pairs, then a second marker and the inferior count with its entries. A wrong
            // first marker returns false with both lists empty; a wrong second marker returns
            // false with only the superior list filled.
            int listType = archive.readInt();
            if (listType == 1296124238)
            {
                int superiorSize = archive.readInt();
                int i = 0;
                while (i < superiorSize)
                {
                    AnalysisIndicatorMgr.FormularKindIndex entry = new AnalysisIndicatorMgr.FormularKindIndex();
                    entry.read(archive);
                    superiorList.add(entry);
                    ++i;
                }

                listType = archive.readInt();
                if (listType != 1095647564)
                {
                    retval = false;
                }
                else
                {
                    int inferiorSize = archive.readInt();
                    int j = 0;
                    while (j < inferiorSize)
                    {
                        AnalysisIndicatorMgr.FormularKindIndex entry = new AnalysisIndicatorMgr.FormularKindIndex();
                        entry.read(archive);

                        inferiorList.add(entry);
                        ++j;
                    }
                }
            }
            else
            {
                retval = false;
            }
        }
        return retval;
    }

    public boolean getFormularLists()
    {
        return getFormularLists(false);
    }

    public List getSuperiorFormularList()
    {
        return superiorList;
    }

    public List getInferiorFormularList()
    {
        return inferiorList;
    }

    public void configure()
    {
        // init runs first so that native code is set up before the list fetch and the default
        // colour setup.
        init();
        getFormularLists();
        setDefaultLineColors(AnalysisIndicator.getDefaultLineColors());
    }

    /**
     * Updates the cached line colour and forwards it to native code through assignLineColor when
     * it differs from the cached colour, or when the indicator or line index is not cached. An
     * unchanged colour on a cached line is not sent again.
     */
    public void setLineColor(String indicatorId, int index, int color)
    {
        AnalysisIndicator indicator = (AnalysisIndicator) indicators
            .get(indicatorId);
        boolean colorConsistency = false;

        if (indicator != null && index < indicator.lines.size())
        {
            SignalLine line = (SignalLine) indicator.lines.get(index);
            colorConsistency = line.color == color;
            line.color = color;
        }

        if (!colorConsistency)
        {
            assignLineColor(indicatorId, index, color);
        }
    }

    public static AnalysisIndicatorMgr instance()
    {
        return sharedInstance;
    }

    /* ***************************** Native methods *****************************/
    /**
     * Initialization
     */
    public native void init();

    /**
     * Test
     */
    public native boolean unitTest();

    /**
     * Un-Initialization
     */
    public native void uninit();

    /**
     * Get formular data of one indicator
     */
    private native byte[] getAnalysisFormular(String id);

    private native byte[] calcAnalysisIndicator(QuoteMgr quoteMgr, String id);

    private native byte[] getAnalysisFormularList();

    /**
     * Set default line colors
     */
    public native void setDefaultLineColors(int[] colors);

    private native void assignLineColor(String id, int index, int color);

    public native boolean setFormularParameter(String id, int indicator_index,
        int param_index, double value);

    public native void submitFormularParameterChanges(String id);

    /**
     * Static lookup of display precision by indicator name; getPrecision builds the table on its
     * first call.
     */
    public static class IndicatorPrecision
    {
        private static Map precisions = null;
    
        private static boolean initialized = false;
    
        public String name;
    
        public int precision;
 
        public IndicatorPrecision(String name, int precision)
        {
            this.name = name;
            this.precision = precision;
        }
    
        public static int getPrecision(String indicatorName)
        {
            // The table is built once, on the first call; later calls reuse the same map.
            if (!initialized)
            {
                initialized = true;
            
                precisions = new HashMap();
                precisions.clear();
            
                /* 0 for interger */
                precisions.put("BBI", new IndicatorPrecision("BBI", -1));
                precisions.put("BOLL", new IndicatorPrecision("BOLL", -1));
                precisions.put("MA", new IndicatorPrecision("MA", -1));
                precisions.put("MIKE", new IndicatorPrecision("MIKE", -1));
                precisions.put("PBX", new IndicatorPrecision("PBX", -1));
            
                precisions.put("ARBR", new IndicatorPrecision("ARBR", 0));
                precisions.put("ATR", new IndicatorPrecision("ATR", -1));
                precisions.put("BIAS", new IndicatorPrecision("BIAS", 1));
                precisions.put("CCI", new IndicatorPrecision("CCI", 0));
                precisions.put("DKBY", new IndicatorPrecision("DKBY", -1));
                precisions.put("KD", new IndicatorPrecision("KD", 0));
                precisions.put("KDJ", new IndicatorPrecision("KDJ", 0));
                precisions.put("LWR", new IndicatorPrecision("LWR", 0));
                precisions.put("MACD", new IndicatorPrecision("MACD", -1));
                precisions.put("QHLSR", new IndicatorPrecision("QHLSR", 1));
                precisions.put("RSI", new IndicatorPrecision("RSI", 0));
                precisions.put("WR", new IndicatorPrecision("WR", 0));
            }
        
            IndicatorPrecision entry = (IndicatorPrecision) precisions
                .get(indicatorName);
            if (entry != null)
            {
                return entry.precision;
            }
            else
            {
                // -1 is returned for any name not in the table, the same value that several listed
                // names carry.
                return -1;
            }

        }
    }

    /**
     * One entry of a formular list: id (as in the formular lists of GTConfig) and display name.
     */
    public static class FormularKindIndex
    {
        public String id;

        public String name;

        /**
         * Reads the id and then the name as two consecutive archive strings; getFormularLists
         * relies on this order when walking the native list.
         */
        public void read(Archive archive)
        {
            id = archive.readString();
            name = archive.readString();
        }
    }
}
