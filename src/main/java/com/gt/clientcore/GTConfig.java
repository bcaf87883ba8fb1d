/*
 * Holds the client's shared configuration in one instance: live and demo server address lists,
 * saved login names and hashes, the login history, per-account chart and order settings, color
 * theme, language and the selected company. initPrefs must run first with a Context. It opens the
 * global preferences and reseeds default server addresses from a raw XML resource whenever the app
 * version changes. It then loads those addresses into memory, restores the rest of the global
 * state and pushes servers to GTManager. loadAccountPrefs then opens a per-login preference file
 * and restores chart, formula and lot settings. Most savers dereference globalPrefs or
 * accountPrefs, so they fail before the matching load step.
 */
package com.gt.clientcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;

import com.gt.R;
import com.gt.trade.Periodicity;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductSequencer;
import com.gt.trade.UserMgr;
import com.gt.ui.BlackColorTheme;
import com.gt.ui.ColorTheme;
import com.gt.ui.DummyColorTheme;
import com.gt.ui.WhiteColorTheme;
import com.gt.ui.charts.ChartRendererFactory;
import com.gt.ui.charts.TimelineScale;
import com.gt.util.ConfigXMLHandler;
import com.gt.util.Range;
import com.gt.util.XMLParser;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.gt.util.bundleExtractor.CompanyListXmlHandler.CompanyInfo;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class GTConfig {

	/** 单例对象 */
	private static final GTConfig instance = new GTConfig();
	/** 返回单例对象的方法 */
	public static GTConfig getInstance() {
		return instance;
	}
	
	/** GMT时区 */
	public static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");

	/** 归集模式的组号范围 */
	public static final Range groupIdRange = Range.ofBounds(1000000L, 17999999L);

	public static final Range shortIdRange = Range.ofBounds(1L, 999999L);
	
	/** 多套环境的登录窗口网址 */
	public static final String[] loginUrls = {			
			"http://203.0.113.221/CreditFronttr/account/updatePassWordFirstMobile.do?locale=",		
					
			"https://amsfront.broker.example/CreditFronttr/account/updatePassWordFirstMobile.do?locale=",  
		};
	/**
	 * Returns the second entry whenever the array holds more than one, otherwise the first; with
	 * the two entries here it returns index 1. The value ends in an open locale= parameter, so a
	 * locale string is expected to be appended.
	 */
	public static String getLoginUrl(){
		return 1 >= loginUrls.length ? loginUrls[0] : loginUrls[1];
	}
	
	/** 多套环境的模拟账户窗口网址 */
	public static final String[] demoAddAccountUrls = {			
			"http://203.0.113.221/CreditFronttr/account/demoAddAccountforMobile.do?locale=",		
					
			"https://amsfront.broker.example/CreditFronttr/account/demoAddAccountforMobile.do?locale=",  
		};
	
	/**
	 * Same selection rule as getLoginUrl, and it also ends in an open locale= parameter.
	 */
	public static String getDemoAddAccountUrl(){
		return 1 >= demoAddAccountUrls.length ? demoAddAccountUrls[0] : demoAddAccountUrls[1];
	}
	
	/** 多套环境的公司列表网址 */
	public static final String[] companyListUrls = {			
			"http://203.0.113.212:4011/com_list.ucs", 
			"https://proxyhk01-ex.broker.example:4011/com_list.ucs",
		};
	
	/**
	 * Same selection rule: the second entry when there are at least two.
	 */
	public static String getCompanyListUrl() {
		return 1 >= companyListUrls.length ? companyListUrls[0] : companyListUrls[1];  
	}
	
	/** 多套环境的公司加载包网址 */
	public static final String[] companyPacketUrls = {			
			"http://203.0.113.212:4011/com_packet.ucs?com=",
			"https://proxyhk01-ex.broker.example:4011/com_packet.ucs?com=", 
		};
	
	/**
	 * Same selection rule; the value ends in com= so a company value can follow it.
	 */
	public static String getCompanyPacketUrl() {
		return 1 >= companyPacketUrls.length ? companyPacketUrls[0] : companyPacketUrls[1];
	}
	
	/** 多套环境的配置文件资源ID列表 */
	public static final int[] configResIds = {
			R.raw.config,
			R.raw.config_release, };

	/**
	 * Same selection rule. initPrefs parses the chosen raw resource only when the stored app
	 * version differs from the installed one.
	 */
	public static int getConfigResId() {
		return 1 >= configResIds.length ? configResIds[0] : configResIds[1];
	}
	
	/**SD卡存储目录*/
	public static String getStorageDir() {
		return storageDir;
	}
	
	/**版本更新专用Apk下载地址*/
	public static final String[] apkDownloadUrls = {
			"http://203.0.113.220/Exchange/download.action?t=apk",
			"https://exchange.broker.example/Exchange/download.action?t=apk",
		};
	
	/**
	 * Same selection rule as the other environment lists.
	 */
	public static String getApkDownloadUrl() {
		return 1 >= apkDownloadUrls.length ? apkDownloadUrls[0] : apkDownloadUrls[1];
	}
	
	/**公司设置资源地址*/
	public static final String[] companySettingUrls = {
			"http://203.0.113.220/Exchange/xml/mtf_config/Company-Setting.xml",
			"https://exchange.broker.example/webui/xml/mtf_config/Company-Setting.xml"
			};
	
	/**
	 * Same selection rule as the other environment lists.
	 */
	public static String getCompanySettingUrl() {
		return 1 >= companySettingUrls.length ? companySettingUrls[0] : companySettingUrls[1];
	}
	
	/* 下单手数 */
	private float prdOrderLot;
	
	/** 记录整体程序状态 */
	private boolean connectionFlag, readyFlag, loadingFlag;
	
	/** 记录当前账号分析页面主图和副图的公式列表 */
	private List<String> superiorFormulars, inferiorFormulars;
	
	/** 当前K线图形类型 */
	private ChartRendererFactory.ChartRendererType chartRendererType;
	
	/** 当前时间轴比例 */
	private TimelineScale timelineScale;
	
	/** 当前图表产品粒度 */
	private Periodicity periodicity;
	
	/** 当前图表产品 */
	private String chartPrdCode;

	/** 保存账户独立设置 */
	private SharedPreferences accountPrefs;

	/** 保存全局设置 */
	private SharedPreferences globalPrefs;

	/** 所有颜色主题*/
	private ColorTheme[] colorThemes;

	/** 当前采用的主题序号 */
	private int colorThemeIndex;
	
	/**
	 * 当当前账户的分析公式（主图、副图）发生修改时，用以通知
	 */
	public interface OnAnalysisFormularsChangedListener {
		public void onFormularsChanged(List<String> superiorFormulars, List<String> inferiorFormulars);
	}
	
	/**
	 * A single listener slot; each call to setFormularsChangedListener replaces the previous
	 * listener, and passing null turns notification off.
	 */
	private OnAnalysisFormularsChangedListener formularsChangedListener;
	
	public void setFormularsChangedListener(OnAnalysisFormularsChangedListener listener) {
		formularsChangedListener = listener;
	}
	
	/**
	 * Hands over the same list objects this instance keeps, not copies, so the listener sees any
	 * later edits made through getSuperiorFormulars or getInferiorFormulars.
	 */
	public void notifyFormularsChanged() {
		if(formularsChangedListener != null) {
			formularsChangedListener.onFormularsChanged(superiorFormulars, inferiorFormulars);
		}
	}
	/**
	 * 初始化服务器地址列表及各项状态
	 */
	public GTConfig() {
		connectionFlag = false;
		readyFlag = false;
		loadingFlag = false;
		
		// 0-3分别为交易、行情、报表、新闻服务器
		serverAddrs.clear();
		serverAddrs.put(0, new LinkedList<String>());
		serverAddrs.put(1, new LinkedList<String>());
		serverAddrs.put(2, new LinkedList<String>());
		serverAddrs.put(3, new LinkedList<String>());
		
		// Demo lists use the same keys. Key 3 is later filled from the live news address in
		// initPrefs, because no separate demo news entry is stored.
		demoServerAddrs = new HashMap<Integer, List<String>>();
		demoServerAddrs.clear();
		demoServerAddrs.put(0, new LinkedList<String>());
		demoServerAddrs.put(1, new LinkedList<String>());
		demoServerAddrs.put(2, new LinkedList<String>());
		demoServerAddrs.put(3, new LinkedList<String>());
		
		accountName = null; // 清空用户名

		globalPrefs  = null;
		
		superiorFormulars = new LinkedList<String>(); // 初始化分析页面主图列表
		superiorFormulars.clear();
		inferiorFormulars = new LinkedList<String>();
		inferiorFormulars.clear();
		
		// Stays null until initPrefs, and getColorTheme falls back to defaultColorTheme until
		// then.
		colorThemes = null;
		colorThemeIndex = 0;
		
		formularsChangedListener = null;
		
		language = null;
		// 0 means the account type is not yet chosen. initPrefs reads the stored type only while
		// it is still 0, so a type set before initPrefs is kept.
		accType =0;
	}

	public boolean isReady() {
		return readyFlag;
	}	
	
    public boolean isLoading() {
        return loadingFlag;
    }

	public boolean isConnected() {
		return connectionFlag;
	}

	/**
	 * 将以逗号分隔的多个地址的字符串转化为LinkedList对象
	 * 
	 * @param addrs 格式为host1:port1,host2:port2 的地址字符串
	 * @return LinkedList对象
	 */
	public List<String> splitToList(String addrs) {
		// Returns a new mutable list, which is empty for null or "". String.split keeps empty
		// middle entries and drops trailing ones: "a:1,,b:2," gives ["a:1", "", "b:2"].
		LinkedList<String> list = new LinkedList<String>();
		list.clear();
		if (addrs == null || addrs.isEmpty())
			return list;
		String[] splitedStrings = addrs.split(",");
		for (String s : splitedStrings)
			list.add(s);

		return list;
	}

	/**
	 * 将地址列表拼接为host1:port1,host2:port2的字符串
	 * 
	 * @param addrs
	 *            地址列表
	 * @return 拼接后的字符串
	 */
	public String joinList(List<String> addrs) {
		// Builds "[" plus ",item" for each element, then strips the leading "[,". For example,
		// ["h:1", "h:2"] becomes "[,h:1,h:2" and then "h:1,h:2". An empty list returns ""
		// directly.
		String result = "[";
		for (String s : addrs)
			result += ("," + s);
		return addrs.isEmpty() ? "" : result.replace("[,", "");
	}

	/** 记录所有服务器地址，0-1-2-3分别为交易、行情、报表、新闻 */
	private Map<Integer, List<String>> serverAddrs = new HashMap<Integer, List<String>>();

	/** 记录模拟服务器地址，字段和正式服务器一致 */
	private Map<Integer, List<String>> demoServerAddrs;

	/** 记录登录使用的用户名 */
	private String accountName;

	/**
	 * 清空地址列表
	 * 
	 * @param isDemo
	 *            是否为模拟
	 * @param type
	 *            服务器类别
	 */
	public void clearServerList(boolean isDemo, int type) {
		// Empties the list in place and keeps the map key. An unknown type is a no-op.
		Map<Integer, List<String>> server = isDemo ? demoServerAddrs
				: serverAddrs;
		List<String> l = server.get(type);
		if (l != null)
			l.clear();
	}

	/**
	 * 覆盖地址列表
	 * 
	 * @param isDemo
	 * @param type
	 * @param addrs
	 */
	private void putServerList(boolean isDemo, int type, String addrs) {
		// Replaces the whole list for this type. A null or empty string produces an empty list,
		// which effectively clears that server type.
		Map<Integer, List<String>> dest = isDemo ? demoServerAddrs
				: serverAddrs;
		List<String> l = splitToList(addrs);
		if (l != null)
			dest.put(type, l);
	}

	/**
	 * 加入地址列表
	 * 
	 * @param isDemo
	 *            是否为模拟
	 * @param type
	 *            服务器类型
	 * @param addr
	 *            host:port格式的服务器地址
	 */
	public void addServerAddr(boolean isDemo, int type, String addr) {
		// Appends without checking for duplicates. An unknown type is ignored, because no list is
		// created on demand.
		Map<Integer, List<String>> dest = isDemo ? demoServerAddrs
				: serverAddrs;
		List<String> l = dest.get(type);
		if (l != null)
			l.add(addr);
	}

	/** 根据类型返回对应地址列表的大小 */
	private int getServerCount(boolean isDemo, int type) {
		Map<Integer, List<String>> dest = isDemo ? demoServerAddrs
				: serverAddrs;
		List<String> l = dest.get(type);
		return l == null ? 0 : l.size();
	}

	/**
	 * 拆分host:port格式的服务器地址字符串
	 * 
	 * @param addr
	 *            host:port格式的地址
	 * @return host，null表示拆分失败
	 */
	public String getAddrHost(String addr) {
		// Returns the text before the first colon. An address with no colon comes back unchanged
		// as the host.
		return addr == null ? null : addr.split(":")[0];
	}

	/**
	 * 拆分host:port格式的服务器地址字符串
	 * 
	 * @param addr
	 *            host:port格式的地址
	 * @return port，0表示拆分失败
	 */
	public int getAddrPort(String addr) {
		// Yields 0 for null input, a missing port or a non-numeric port. "h:80" gives 80, "h"
		// gives 0, "h:x" prints a stack trace and gives 0, and "h:80:9" gives 80.
		if (addr == null)
			return 0;
		String[] s = addr.split(":");
		if (s.length >= 2) {
			try {
				return Integer.parseInt(s[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 拆分某项服务器列表中第n个服务器地址为host
	 * 
	 * @param isDemo
	 *            是否为模拟
	 * @param type
	 *            服务器类型
	 * @param index
	 *            要获取地址在列表中的序号
	 * @return host，null表示拆分失败
	 */
	private String getServerHost(boolean isDemo, int type, int index) {
		// Returns null both for a missing type and for an index outside 0..size-1; refreshServers
		// stays within getServerCount.
		Map<Integer, List<String>> server = isDemo ? demoServerAddrs
				: serverAddrs;
		List<String> l = server.get(type);
		if (l == null) // 无对应类型的地址列表
			return null;

		if (index < 0 || index >= l.size()) // 超过大小
			return null;

		String s = l.get(index);
		String[] sp = s.split(":");
		return sp[0];
	}

	/**
	 * 拆分某项服务器列表中第n个服务器地址为port
	 * 
	 * @param isDemo
	 *            是否为模拟
	 * @param type
	 *            服务器类型
	 * @param index
	 *            要获取地址在列表中的序号
	 * @return port，0表示拆分失败
	 */
	private int getServerPort(boolean isDemo, int type, int index) {
		// Parses the port the same way getAddrPort does, with 0 as the failure value.
		Map<Integer, List<String>> server = isDemo ? demoServerAddrs
				: serverAddrs;
		List<String> l = server.get(type);
		if (l == null) // 无对应类型的地址列表
			return 0;

		if (index < 0 || index >= l.size()) // 超过大小
			return 0;

		String s = l.get(index);
		String[] sp = s.split(":");
		if (sp.length >= 2) {
			try {
				return Integer.parseInt(sp[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 设置正式服务器地址信息
	 * 
	 * @param type
	 *            服务器类型
	 * @param addr
	 *            服务器地址字符串
	 */
	public void setServerAddr(int type, String addr) {
		putServerList(false, type, addr);
	}

	/**
	 * 设置模拟服务器地址信息
	 * 
	 * @param type
	 *            服务器类型
	 * @param addr
	 *            服务器地址字符串
	 */
	public void setDemoServerAddr(int type, String addr) {
		putServerList(true, type, addr);
	}

	/**
	 * 获取地址列表的字符串表示
	 * 
	 * @param isDemo
	 *            是否为模拟
	 * @param type
	 *            服务器类型
	 * @return 地址列表的字符串表示
	 */
	private String getServerAddrs(boolean isDemo, int type) {
		// Returns "" both when the type has no list and when its list is empty.
		Map<Integer, List<String>> server = isDemo ? demoServerAddrs
				: serverAddrs;
		List<String> l = server.get(type);
		return l == null ? "" : joinList(l);
	}

	/**
	 * 获取正式地址列表的字符串表示
	 * 
	 * @param type
	 *            服务器类型
	 * @return 地址列表的字符串表示
	 */
	public String getServerAddr(int type) {
		return getServerAddrs(false, type);
	}

	/**
	 * 获取模拟地址列表的字符串表示
	 * 
	 * @param type
	 *            服务器类型
	 * @return 地址列表的字符串表示
	 */
	public String getDemoServerAddr(int type) {
		return getServerAddrs(true, type);
	}

	/**
	 * 设置用户名
	 * 
	 * @param accountName
	 *            用户输入的用户名
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/** 获取当前账户类型下保存的登录名 */
	public String getLoginName() {
		// accType 1 reads the live keys; any other value, including 2 and the unset 0, reads the
		// Demo keys. Requires initPrefs to have set globalPrefs.
		return getAccType() == 1 ? globalPrefs
				.getString("Name", null) : globalPrefs.getString(
				"DemoName", null);
	}

	/** 获取当前账户类型下保存的登录hash */
	public String getLoginHash() {
		return getAccType() == 1 ? globalPrefs.getString("Hash",null):globalPrefs.getString("DemoHash", null);
	}

	/** 历史名单 */
	private String[] nameList;

	/** 加载保存的历史名单 */
	public void loadNameList() {
		// The stored string can end with a comma, but String.split drops trailing empty entries,
		// so no blank name appears.
		String s = globalPrefs.getString("NameList", null);
		if (s == null)
			nameList = null;
		else
			nameList = s.split(",");
	}

	public String[] getNameList() {
		return nameList;
	}

	/**
	 * 更新保存的用户名列表，最多保留10个名字
	 * 
	 * @param name
	 *            新保存的登录用户名
	 * @return 拼接得到的历史名单，格式为name0,name1,name2的字符串
	 */
	private String updateNameList(String name) {
		// Keeps at most ten names, dropping the oldest ones and clearing their per-account
		// preference files through clearAccountPrefs, which needs context to be set. For example,
		// with ten stored names and a new one, ignore is 1: the first name is dropped and cleared,
		// the other nine are kept, and the new name goes last. A name that is already present
		// keeps its position and is not added again.
		if (nameList == null)
			return name;

		int maxLen = 10;
		int currLen = nameList.length + 1;
		int ignore = currLen - maxLen;
		int index = 0;
		String sequence = "";
		boolean append = false;
		for (String s : nameList) {
			if (index < ignore) { // 不保存最初ignore个名字
				if (s.equals(name)) { // 但这个名字等于新名字必须保留
					sequence += (s + ",");
					append = true;
					// 这里是占用了前面的空间
					ignore++;
				} else {
					clearAccountPrefs(s);
				}
			} else {
				// 如果已经包含登录名称则直接放入 否则加入列表
				if (s.equals(name))
					append = true;
				sequence += (s + ",");
			}
			index++;
		}

		if (!append)
			sequence += name;

		return sequence;
	}

	/**
	 * 保存当前账户类型下的用户名和hash
	 * 
	 * @param name
	 *            当前用户名
	 * @param hash
	 *            当前用户的hash
	 */

	public void saveLogin(String name, String hash) {
		// A null or empty name is ignored. The hash is written as given, even if it is null.
		// commit writes synchronously.
		if (name != null && !name.isEmpty()) {
			SharedPreferences.Editor toSave = globalPrefs.edit();
			if (getAccType() == 1) {
				toSave.putString("Name", name);
				toSave.putString("Hash", hash);
			} else {
				toSave.putString("DemoName", name);
				toSave.putString("DemoHash", hash);

			}
			toSave.commit();
		}
	}

	/**
	 * 储存登录的name到历史名单
	 * 
	 * @param name
	 *            登录系统的name
	 */
	public void addName(String name) {
		// Reloads nameList after the commit so the in-memory array matches the string just stored.
		if (name != null && !name.isEmpty()) {
			SharedPreferences.Editor toSave = globalPrefs.edit();
			toSave.putString("NameList", updateNameList(name));
			toSave.commit();
			loadNameList();
		}
	}

	/** 清除保存的name和hash */
	public void clearRememberedLogin() {
		// Only the entries the user did not ask to remember are blanked. They are set to "" rather
		// than removed, so getLoginName then returns "" instead of null.
		SharedPreferences.Editor toSave = globalPrefs.edit();
		if (!isRememberLogin()) {
			toSave.putString(
					getAccType() == 1 ? "Name"
							: "DemoName", "");
		}
		if (!isRememberPw()) {
			toSave.putString(
					getAccType() == 1 ? "Hash"
							: "DemoHash", "");
		}
		toSave.commit();
	}

	/** 清除保存的name */
	public void clearLoginName() {
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putString(
				getAccType() == 1 ? "Name"
						: "DemoName", "");
		toSave.commit();
	}

	/** 清除保存的hash */
	public void clearLoginHash() {
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putString(
				getAccType() == 1 ? "Hash"
						: "DemoHash", "");
		toSave.commit();
	}

	/**
	 * @return 返回登录记住状态的GTConfig选项
	 */
	public boolean isRememberLogin() {
		// Defaults to false when the key was never saved or after resetPrefs.
		return globalPrefs.getBoolean("RememberLogin", false);
	}

	/** @return 返回密码记住状态的GTConfig选项 */
	public boolean isRememberPw() {
		return globalPrefs.getBoolean("RememberPw", false);
	}

	/** 设置记住登录的GTConfig选项 */
	public void setRememberLogin(boolean value) {
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putBoolean("RememberLogin", value);
		toSave.commit();
	}

	/** 设置记住登录密码的GTConfig选项 */
	public void setRememberPw(boolean value) {
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putBoolean("RememberPw", value);
		toSave.commit();
	}

	/** 公司搜索关键字 */
	private String companySearchKey;
	
	/** 加载保存的公司搜索关键字 */
	public String loadCompanySearchKey() {
		// Defaults to "" when no key has been saved, and also sets the in-memory field.
		companySearchKey = globalPrefs.getString("CompanySearchKey", "");
		return companySearchKey;
	}
	
	/**
	 * Changes the key only in memory; saveCompanySearchKey must be called to persist it.
	 */
	public void setCompanySearchKey(String key) {
		companySearchKey = key; 
	}
	
	/**
	 * Stores the current company search key to the global preferences
	 */
	public void saveCompanySearchKey() {
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putString("CompanySearchKey", companySearchKey);
		toSave.commit();
	}

	private CompanyInfo company;
	
	public CompanyInfo loadCompany() {
		// The stored string, or "" when none exists, is passed to CompanyInfo.decode, and whatever
		// decode returns becomes the current company.
		company = CompanyInfo.decode(globalPrefs.getString("Company", ""));
		return company;
	}
	
	public CompanyInfo getCompany() {
		return company;
	}
	
	public void setCompany(CompanyInfo company) {
		this.company = company;
	}
	
	/**
	 * Stores the current company to the global preferences,
	 * an empty string when there is none
	 */
	public void saveCompany() {
		// The else branch writes "", the same default that loadCompany reads when nothing is
		// stored.
		if(company != null) {
			String base64Str = company.encode();
			SharedPreferences.Editor toSave = globalPrefs.edit();
			toSave.putString("Company", base64Str);
			toSave.commit();
		} else {
			SharedPreferences.Editor toSave = globalPrefs.edit();
			toSave.putString("Company", "");
			toSave.commit();
		}
	}
	
	/** @return GTConfig对象保存的主图公式列表 */
	public List<String> getSuperiorFormulars() {
		return superiorFormulars;
	}

	/** @return GTConfig对象保存的副图公式列表 */
	public List<String> getInferiorFormulars() {
		return inferiorFormulars;
	}

	/**
	 * 拼接格式为FORMULAR1,FORMULAR2,FORMULAR3,的字符串
	 * 
	 * @param l
	 *            要拼接的String类型的list对象
	 * @return 拼接得到的字符串
	 */
	public String joinStrings(List<String> l) {
		// Every item is followed by a comma: ["MA", "BOLL"] becomes "MA,BOLL,", and an empty list
		// becomes "".
		String s = "";
		for (String str : l)
			s += str + ",";

		return s;
	}

	/**
	 * 切割格式为FORMULAR1,FORMULAR2,FORMULAR3,的字符串
	 * 
	 * @param result
	 *            用以转存切割结果的list，为null时新建
	 * @param formulars
	 *            要切割的字符串，以","分隔
	 * @return 切割得到的公式列表
	 */
	public List splitToList(List result, String formulars) {

		// 去除空项和重复算法
		if (result == null)
			result = new LinkedList<String>();
		// Clears the caller's list in place so its identity is kept; loadAccountPrefs relies on
		// this for the formula fields. StringTokenizer skips empty tokens and the contains check
		// drops repeats, so "MA,,MA,BOLL," gives [MA, BOLL]. formulars must not be null.
		result.clear();
		StringTokenizer strtok = new StringTokenizer(formulars, ",");
		while (strtok.hasMoreTokens()) {
			String token = strtok.nextToken();
			if (token.isEmpty() || result.contains(token)) {
				continue;
			}
			result.add(token);
		}
		return result;
	}

	/** 保存指定KEY的公式列表 */
	public void saveFormulars(String key, List<String> l) {
		// Writes to accountPrefs, so loadAccountPrefs must have run first.
		String s = joinStrings(l);
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putString(key, s);
		toSave.commit();
	}

	/** 保存当前账户主图列表到系统首选项 */
	public void saveSuperiorFormulars() {
		saveFormulars("SuperiorFormular", superiorFormulars);
	}

	/** 保存当前账户副图列表到系统首选项 */
	public void saveInferiorFormulars() {
		saveFormulars("InferiorFormular", inferiorFormulars);
	}

	/** 获取当前K线图形类型 */
	public ChartRendererFactory.ChartRendererType getChartRendererType() {
		return chartRendererType;
	}

	/** 设置当前K线图形类型 */
	public void setChartRendererType(
			ChartRendererFactory.ChartRendererType form) {
		chartRendererType = form;
	}

	/** 保存当前K线图形类型到系统首选项（每个账号单独保存） */
	public void saveChartRendererType() {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		// Stores the enum's integer value. loadAccountPrefs reads it back with -1 meaning nothing
		// was saved.
		toSave.putInt("ChartRendererType",
				chartRendererType.getValue());
		toSave.commit();
	}

	/** 获取当前时间轴比例 */
	public TimelineScale getTimelineScale() {
		return timelineScale;
	}

	/** 设置当前时间轴比例 */
	public void setTimelineScale(TimelineScale scale) {
		timelineScale = scale;
	}

	/** 保存当前时间轴比例到系统首选项（每个账号单独保存） */
	public void saveTimelineScale() {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putInt("ChartTimelineScale",
				timelineScale.getValue());
		toSave.commit();
	}

	/** 获取图表产品粒度 */
	public Periodicity getPeriodicity() {
		return periodicity;
	}

	/** 获取当前图表产品 */
	public String getChartPrdCode() {
		// Lazily defaults to the index product at position 0. If the native call raises
		// UnsatisfiedLinkError, the code stays null and the lookup is retried on the next call.
		if (chartPrdCode == null) {
			try {
				chartPrdCode = ProductMgr.getIndexProductCode(0);
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
		return chartPrdCode;
	}

	/** 设置当前图表产品 */
	public void setChartPrdCode(String productCode) {
		chartPrdCode = productCode;
	}

	/** 保存当前图表产品到系统首选项（每个账号单独保存） */
	public void saveChartPrdCode() {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putString("ChartPrdCode", chartPrdCode);
		toSave.commit();
	}

	public void setPeriodicity(Periodicity period) {
		this.periodicity = period;
	}

	/** 保存当前图表产品粒度到系统首选项（每个账号单独保存） */
	public void savePeriodicity() {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		// Stored as the Periodicity code, which loadAccountPrefs turns back with
		// Periodicity.fromCode.
		toSave.putInt("ChartPeriodicity", periodicity.getCode());
		toSave.commit();
	}

	/** 设置下单手数 */
	public void setPrdOrderLot(float lot) {
		prdOrderLot = lot;
	}

	/** 保存当前下单手数（每个账号单独保存） */
	public void savePrdOrderLot() {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putFloat("PrdOrderLot", prdOrderLot);
		toSave.commit();
	}

	/** 获得报价显示列表，由逗号相连的产品代码字符串（每个账号单独保存） */
	public String getPrdEnabledList() {
		// Returns null, instead of failing, before loadAccountPrefs has opened an account file.
		return accountPrefs != null ? accountPrefs.getString(
				"PrdEnabledList", null) : null;
	}

	/** 保存报价显示列表 */
	public void savePrdEnabledList(String list) {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putString("PrdEnabledList", list);
		toSave.commit();
	}

	/** 获得报价排序列表 */
	public String getPrdSeqList() {
		return accountPrefs != null ? accountPrefs.getString(
				"PrdSeqList", null) : null;
	}

	/** 保存报价排序列表 */
	public void savePrdSeqList(String list) {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putString("PrdSeqList", list);
		toSave.commit();
	}

	/** 获取默认新订单类型 */
	public int getDefNewOrderType() {
		// Unlike the list getters, this one dereferences accountPrefs directly and needs
		// loadAccountPrefs first.
		return accountPrefs.getInt("DefNewOrderType", 0);
	}

	/** 保存当前默认新订单类型 */
	public void saveDefNewOrderType(int value) {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putInt("DefNewOrderType", value);
		toSave.commit();
	}

	public void setTimeZone(String value) {
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putString("TimeZone", value);
		toSave.commit();
	}

	public String getTimeZone() {
		// Falls back to "GMT" both before account prefs are loaded and when no zone was saved.
		return accountPrefs == null ? "GMT"
				: accountPrefs.getString("TimeZone",
						"GMT");
	}

	/** 默认交易模式 */
	public int getDefaultBusMode() {
		// Returns a constant 1, so getGroupFlag's mode test is true and the flag depends only on
		// the group id.
		return 1;
	}

	public void saveBusMode(int mode) {
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putInt("BusMode", mode);
		toSave.commit();
	}

	public String getBlank() {
		return "";
	}

	/**
	 * Evaluated once when the class initializes: the external storage root plus "/MTF".
	 */
	private static String storageDir = Environment
			.getExternalStorageDirectory() + "/MTF";

	public static boolean isSupported() {
		return true;
	}

	/** 账户类型：1为正式账户，2为模拟账户 */
	private int accType;

	public int getAccType() {
		return this.accType;
	}

	public void setAccType(int accType) {
		this.accType = accType;
	}

	public void saveAccType() {
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putInt("AccType", accType);
		toSave.commit();
	}
	
	/** 是否为模拟账户*/
	public boolean isDemoAccount() {
		return 2 == accType;
	}

	public SharedPreferences initPrefs(Context context) {
		// Kept so clearAccountPrefs can open other accounts' preference files later.
		this.context = context;

		globalPrefs = context.getSharedPreferences("GT1",
				Context.MODE_PRIVATE);
		
		// 当前版本
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty version string is used when the package info cannot be read.
		String verStr = pi == null ? "" : pi.versionName;

		String prevVer = globalPrefs.getString("Version", null);
		// Runs on first launch, when no version is stored, and after any version change. It
		// overwrites previously stored server addresses with the defaults from the config
		// resource.
		if (prevVer == null || !prevVer.equals(verStr)) {
			// 版本变化时从配置XML重新读取默认服务器地址
			ConfigXMLHandler cxh = new ConfigXMLHandler(this);  
			
			// The handler is built around this instance, and its result is read back as a GTConfig
			// whose address lists are copied into the preferences.
			XMLParser.parse(context.getResources().openRawResource(getConfigResId()), cxh);

			GTConfig config = (GTConfig) cxh.getResult();
			
			SharedPreferences.Editor toSave = globalPrefs.edit();
			toSave.putString("TradeServerAddr",
					config.getServerAddr(0));
			toSave.putString("QuoteServerAddr",
					config.getServerAddr(1));
			toSave.putString("ReportServerAddr",
					config.getServerAddr(2));
			toSave.putString("NewsServerAddr",
					config.getServerAddr(3));

			toSave.putString("DemoTradeServerAddr",
					config.getDemoServerAddr(0));
			toSave.putString("DemoQuoteServerAddr",
					config.getDemoServerAddr(1));
			toSave.putString("DemoReportServerAddr",
					config.getDemoServerAddr(2));

			toSave.putString("Version", verStr);
			toSave.commit();
		}
		// Addresses are always read back from the preferences, whether or not they were reseeded,
		// so both paths load the same way. A missing key gives null and then an empty list.
		setServerAddr(0,
				globalPrefs.getString("TradeServerAddr", null));
		setServerAddr(1,
				globalPrefs.getString("QuoteServerAddr", null));
		setServerAddr(2,
				globalPrefs.getString("ReportServerAddr", null));
		setServerAddr(3,
				globalPrefs.getString("NewsServerAddr", null));
		
		setDemoServerAddr(0, globalPrefs.getString(
				"DemoTradeServerAddr", null));
		setDemoServerAddr(1, globalPrefs.getString(
				"DemoQuoteServerAddr", null));
		setDemoServerAddr(2, globalPrefs.getString(
				"DemoReportServerAddr", null));

		// Demo news uses the live news key, since no demo news entry is stored above.
		setDemoServerAddr(3,
				globalPrefs.getString("NewsServerAddr", null));// 新闻服务器与真实环境共用一套

		loadNameList();
		// Index 0 is black and index 1 is white, matching getThemeType.
		colorThemes = new ColorTheme[] {
				new BlackColorTheme(context.getResources()),
				new WhiteColorTheme(context.getResources()) };

		// 如果有历史登录的语言
		setLanguage(globalPrefs.getString("Language",
				"zh_CN"));
		// 是否有登录类型
		if(accType == 0) {
			setAccType(globalPrefs.getInt("AccType", 1));
		}
		// Uses the demo lists only when the account type is 2.
		refreshAllServers(getAccType() == 2);
		
		loadCompany();
		loadCompanySearchKey();
		
		return globalPrefs;
	}

	private Context context;

	public SharedPreferences loadAccountPrefs(Context context) {
		// Each login gets its own file named "GT1" plus the login name, the same naming
		// clearAccountPrefs uses. Without a native login name, the global "GT1" file is used, so
		// account keys then share storage with global ones.
		String name = UserMgr.getInstance().getNativeLoginname();
		if (name == null || name.isEmpty()) {
			accountPrefs = context.getSharedPreferences(
					"GT1", Context.MODE_PRIVATE);
		} else {
			// Package the tag with user's login name, so different items are
			// saved discretely to different xml files
			accountPrefs = context.getSharedPreferences("GT1"
					+ name, Context.MODE_PRIVATE);
		}
		this.context = context;

		String s;

		// Cleared in place so a listener holding these list objects keeps valid references.
		superiorFormulars.clear();
		inferiorFormulars.clear();
		// "MA" and "MACD" are defaults only when the key is missing. A stored empty string,
		// written when an empty list is saved, leaves the list empty.
		s = accountPrefs.getString("SuperiorFormular", "MA");
		if (s != null && !s.isEmpty())
			splitToList(superiorFormulars, s);
		s = accountPrefs.getString("InferiorFormular", "MACD");
		if (s != null && !s.isEmpty())
			splitToList(inferiorFormulars, s);

		// -1 means nothing was saved, so the renderer type falls back to candlestick.
		int type = accountPrefs.getInt(
				"ChartRendererType", -1);
		if (type < 0)
			chartRendererType = ChartRendererFactory.ChartRendererType.CANDLE_STICK;
		else
			chartRendererType = ChartRendererFactory.ChartRendererType
					.fromValue(type);

		int scale = accountPrefs.getInt(
				"ChartTimelineScale", -1);
		if (scale < 0)
			// 没有保存的时间轴比例时使用默认值
			timelineScale = TimelineScale.BRG16;
		else
			timelineScale = TimelineScale.fromValue(scale);

		int periodicity = accountPrefs.getInt(
				"ChartPeriodicity", -1);
		if (periodicity < 0)
			this.periodicity = Periodicity.getDefault();
		else
			this.periodicity = Periodicity.fromCode(periodicity);

		// A null code leaves getChartPrdCode to pick its lazy default.
		s = accountPrefs.getString("ChartPrdCode", null);
		if (s != null)
			chartPrdCode = s;
		else
			chartPrdCode = null;

		// A missing value, read as -1, gives a lot of 1. A stored 0 is kept as 0.
		float lot = accountPrefs.getFloat("PrdOrderLot",
				-1);
		if (lot < 0) {
			prdOrderLot = 1;
		} else {
			prdOrderLot = lot;
		}

		// Must come after accountPrefs is assigned, because applySequence reads both lists from
		// it.
		applySequence();
		return accountPrefs;
	}

	/** 使用当前公司包中的服务器地址，无对应地址时返回false */
	private boolean addServersFromCompany(boolean isDemo, int type) {
		// Maps server types 0-3 to the company packet's resource ids; any other type returns
		// false. A non-null array counts as found even when it is empty, and then no fallback to
		// the config lists happens.
		String ridMulti = null;
		switch (type) {
		case 0:
			ridMulti = isDemo ? "RID_TRADE_SERVER_DEMO"
					: "RID_TRADE_SERVER";
			break;
		case 1:
			ridMulti = isDemo ? "RID_QUOTE_SERVER_DEMO"
					: "RID_QUOTE_SERVER";
			break;
		case 2:
			ridMulti = isDemo ? "RID_REPORT_SERVER_DEMO"
					: "RID_REPORT_SERVER";
			break;
		case 3:
			ridMulti = isDemo ? "RID_NEWS_SERVER_DEMO"
					: "RID_NEWS_SERVER";
			break;
		}
		if (ridMulti != null) {
			String[] urls = CompanyInfoMgr.getInstance()
					.getUrls(ridMulti);
			if (urls != null) {
				for (String url : urls) {
					String host = getAddrHost(url);
					int port = getAddrPort(url);
					// A URL without a port is added with port 0, following getAddrPort.
					GTManager.getInstance().addServer(type, host, port);
				}
				return true;
			}
		}
		return false;
	}

	private void refreshServers(boolean isDemo, int type) {
		// Clears the manager's list first. Addresses from the company packet take priority, and
		// the config lists are used only when the packet has none for this type.
		GTManager.getInstance().clearServers(type);
		if (!addServersFromCompany(isDemo, type)) {
			int count = getServerCount(isDemo, type);
			for (int i = 0; i < count; ++i) {
				String host = getServerHost(isDemo, type, i);
				int port = getServerPort(isDemo, type, i);
				GTManager.getInstance().addServer(type, host, port);
			}
		}
	}
	
	/**
	 * 重新设置全部类型的服务器地址
	 * 
	 * @param isDemo
	 */
	public void refreshAllServers(boolean isDemo) {
		refreshServers(isDemo, 0);
		refreshServers(isDemo, 1);
		refreshServers(isDemo, 2);
		refreshServers(isDemo, 3);
	}

	/** 返回当前所用的颜色主题对象 */
	public ColorTheme getColorTheme() {
		// Falls back to the dummy theme when themes are not loaded yet or the index is past the
		// end of the array.
		return colorThemes != null && colorThemeIndex < colorThemes.length ?
				colorThemes[colorThemeIndex] : defaultColorTheme;
	}
	
	/** 默认空主题对象 */
	private static ColorTheme defaultColorTheme = new DummyColorTheme(null);
	
	/** 当前主题序号：0 黑色，1 白色 */
	public int getThemeType() {
		return colorThemeIndex;
	}
	
	private String language;
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getLanguage() {
		return language;
	}
	
	/** 当前语言的数字格式（applyLocale 之后即默认区域的格式） */
	public NumberFormat getNumberFormat() {
		// Returns a new instance on each call, using the default locale that applyLocale sets.
		return NumberFormat.getInstance();
	}
	
	public int getLanguageIndex() {
		
		// Reads the stored language, not the in-memory field, so an unsaved setLanguage has no
		// effect here. zh_TW gives 0, zh_CN gives 1, anything starting with "en" gives 2 (for
		// example "en_GB"), and any other value gives 1.
		String currentLanguage = globalPrefs.getString("Language", "zh_CN");
		int index = 1;
		if(currentLanguage.equals("zh_TW"))
			index = 0;
		else if (currentLanguage.equals("zh_CN"))
			index = 1;
		else if (currentLanguage.equals("en_US"))
			index = 2;
		else if (currentLanguage.startsWith("en"))
			index = 2;
		return index;
	}
	
	public void saveLanguage() {
		
		// A null or empty language is saved as "zh_CN".
		String lang = language != null && !language.isEmpty() ? language :
					  "zh_CN";
	
		SharedPreferences.Editor toSave = globalPrefs.edit();
		toSave.putString("Language", lang);
		toSave.commit();
	}
	
	public void applyLocale(Context context) {	
		//设置语言
		String lang = getLanguage();
		if(lang != null && !lang.isEmpty()) {
			Locale locale;
			// "zh_TW" becomes Locale("zh", "TW") and "en" becomes Locale("en"). Setting the JVM
			// default as well lets getNumberFormat follow the chosen language.
			String[] ss = lang.split("_");
			if(ss.length >= 2)
				locale = new Locale(ss[0], ss[1]);
			else
				locale = new Locale(ss[0]);
	
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, null);
		}
	}
	
	/** 对报价表进行排序 */
	public void applySequence() {
		// Either list may be null when nothing is saved or account prefs are not loaded yet; both
		// are handed to ProductSequencer unchanged.
		String seqList = getPrdSeqList();
		String enaList = getPrdEnabledList();
		ProductSequencer.getInstance().apply(seqList, enaList);
	}
	
	/** 清除保存的账户值 */
	private void clearAccountPrefs(String accountName) {
		// Needs context from initPrefs or loadAccountPrefs, and builds the file name the same way
		// loadAccountPrefs does.
		SharedPreferences prefs = context.getSharedPreferences(
				"GT1" + accountName, Context.MODE_PRIVATE);
		SharedPreferences.Editor toClear = prefs.edit();
		toClear.clear();
		toClear.commit();
	}
	
	/** 清除全部系统首选项设置，保留语言设置 */
	public void resetPrefs() {
		// Clears the per-account files of every name in the history before wiping the global file,
		// because the history itself is stored in the global file.
		if (nameList != null) {
			for (String s : nameList)
				clearAccountPrefs(s);
			nameList = null;
		}

		// 记录用户选择的语言
		String lang = getLanguage();
		SharedPreferences.Editor toClear = globalPrefs.edit();
		toClear.clear(); // clean up global preferences
		toClear.commit();
		
		setLanguage(lang);
		saveLanguage();
	}

	/** 返回根据交易模式和组号确定是否为归集模式 */
	public int getGroupFlag() {
		// Returns 1 only when the bus mode is non-zero and the native group id falls in
		// groupIdRange; otherwise it returns 0.
		return 0 != getDefaultBusMode() 
				&& groupIdRange.contains(UserMgr.getInstance().getNativeGroupId())
				? 1 : 0;
	}
	
	public void saveFloat(String name, float value) {
		// Writes any caller-chosen key into the current account file; getFloat reads it back with
		// 0 as the default.
		SharedPreferences.Editor toSave = accountPrefs.edit();
		toSave.putFloat(name, value);
		toSave.commit();
	}
	
	public float getFloat(String name) {
		return accountPrefs.getFloat(name, 0);
	}
	
}
