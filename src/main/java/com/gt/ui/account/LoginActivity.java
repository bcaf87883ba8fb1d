/*
 * Drives the login screen: it restores the remembered account name, login hash and company from
 * GTConfig, lets the user switch account type, language and company, and sends a login request
 * through GTManager. Company data comes from CompanyInfoMgr. refreshCompanyList runs at creation,
 * and before each login or demo-account action syncCompanySelection may start a bundle download
 * whose completion callback continues that action. A busy flag read and written under a lock lets
 * only one download run at a time and tells callers whether their action was deferred. Connection
 * state changes are posted to the status text, and the server reply either opens MainTabActivity
 * or clears stored credentials by status code and passes the reply to LoginFailureHandler.
 */
package com.gt.ui.account;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.LoginFailureHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.FragmentStateControlActivity;
import com.gt.ui.GTArrayAdapter;
import com.gt.ui.MainTabActivity;
import com.gt.ui.customUI.ToggleSwitchView;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;
import com.gt.util.ExceptionLogger;
import com.gt.util.NetworkMonitor;
import com.gt.util.StringFormatter;
import com.gt.util.bundleExtractor.BundleDownloadListener;
import com.gt.util.bundleExtractor.BundleEntry;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.gt.util.bundleExtractor.CompanyListAdapter;
import com.gt.util.bundleExtractor.CompanyListXmlHandler.CompanyInfo;

import java.util.List;

/**
 * Activity which displays a login screen to the user, offering registration as well.
 */
@SuppressLint("NewApi")
public class LoginActivity extends FragmentStateControlActivity implements GTManager.OnConnectionChangeListener, GTManager.OnServerReplyListener {
    
    /**
     * Hidden at creation; clicking it first syncs the company selection and then runs
     * loginClickListener, either at once or after a bundle download.
     */
    private TextView loginHintView;
	
	/**
	 * Snapshot of the account field taken by readInputs and read by attemptLogin.
	 */
	private String accountName;
	/**
	 * Holds either the remembered login hash from GTConfig or the typed plain text;
	 * passwordChanged tells which.
	 */
	String password;
    
    /**
     * When false, attemptLogin sends password unchanged as the hash; when true, it derives the
     * hash from the login name and the typed text.
     */
    boolean passwordChanged;

    AutoCompleteTextView accountInput;
    EditText passwordInput;
    AutoCompleteTextView companyInput;
    private TextView statusText;
    /**
     * Loaded from R.array.login_states and indexed by connection state minus 3 in showStatus.
     */
    private String[] statusMessages;
    
    CheckBox rememberAccountBox;
    CheckBox rememberPasswordBox;
    /**
     * Index 0 stores account type 1 and index 1 stores type 2, which attemptLogin treats as demo;
     * the view may be missing from the layout, so onCreate checks for null.
     */
    ToggleSwitchView modeSwitch;
    
    private Spinner languageSpinner;

    /**
     * True while a company bundle download is running; only accessed through isBusy and setBusy
     * under lock.
     */
    private boolean busy = false;
    private Object lock = new Object();

    /**
     * syncCompanySelection returns this value so callers know whether a download is running and
     * their action will be continued by its callback.
     */
    private boolean isBusy() {
    	boolean ret = false;
    	
    	synchronized(lock) {
    		ret = busy;
    	}
    	
    	return ret;
    }
    
    final void setBusy(boolean b) {
    	synchronized(lock) {
    		busy = b;
    	}
    }
    
    /**
     * Saves the chosen account type, then reloads the remembered account, name list and hash into
     * the fields the same way onCreate does.
     */
    private final ToggleSwitchView.OnSwitchToggledListener switchListener = new ToggleSwitchView.OnSwitchToggledListener() {
		
		@Override
		public void onSwitchToggled(ToggleSwitchView toggleSwitch, int selection) {
			String account = null;
			String hash = null;
			String[] nameList = null;
			
			if(selection == 0) { 
				GTConfig.getInstance().setAccType(1);
				GTConfig.getInstance().saveAccType();
			} else if(selection == 1) { 
				GTConfig.getInstance().setAccType(2);
				GTConfig.getInstance().saveAccType();
			}
			
			// Dropped first so that an old suggestion list does not stay attached when the
			// remembered name list is now null.
			accountInput.setAdapter(null);
            
            boolean remember = false;
            boolean rememberpw = false;
            
            remember = GTConfig.getInstance().isRememberLogin();
            if(remember) {
            	rememberpw = GTConfig.getInstance().isRememberPw();
            }
            
            if(remember) {
            	account = GTConfig.getInstance().getLoginName();
            	hash = GTConfig.getInstance().getLoginHash();
            	nameList = GTConfig.getInstance().getNameList();
            }
            
            accountInput.setText(account);
            if(nameList != null) {
                ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(LoginActivity.this,
                        android.R.layout.simple_dropdown_item_1line, nameList);
                accountInput.setAdapter(nameAdapter);
            }
            // The literal "PASSWORD" below is only displayed; passwordChanged false keeps
            // readInputs from replacing the remembered hash with that text.
            password = hash;
            
            // rememberpw can only be true when remember is true, because it is read only in that
            // case.
            if(rememberpw && (hash != null) && !hash.isEmpty()) {
            	passwordInput.setText("PASSWORD");
            	passwordChanged = false;
            } else {
            	passwordInput.setText("");
            	passwordChanged = true;
            }
		}
	};
	
	/**
	 * Opens a full web dialog for creating a demo account. The URL is the company bundle entry
	 * "RID_CREATE_DEMO" for the current language, or else the default demo URL with the language
	 * appended, e.g. "en_US" gives getDemoAddAccountUrl() + "en_US".
	 */
	final View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Runs when the web dialog closes; if the dialog title contains "login=", the text
			// after the first '=' becomes the account, e.g. title "login=12345" fills "12345",
			// selects switch index 1 and ticks remember account.
			Runnable closeListener = new Runnable() {
				
				@Override
				public void run() {
					if(PopupWebDialog.title != null && PopupWebDialog.title.contains("login=")) {
						modeSwitch.setSelectedIndex(1);
						accountInput.setText(PopupWebDialog.title.split("=")[1]);
						rememberAccountBox.setChecked(true);
					}
				}
			};
			
			String lang = GTConfig.getInstance().getLanguage();
			
			BundleEntry.BundleSubEntry subEntry = CompanyInfoMgr.getInstance().getUrlSubEntry("RID_CREATE_DEMO", GTConfig.getInstance().getLanguage());
				
			String url = null;
			if(subEntry == null) {
				url = GTConfig.getDemoAddAccountUrl() + lang;
			} else {
				url = subEntry.value;
			}

			PopupWebDialog.createFull(getString(R.string.create_new_demo_acct), url, "demoAddResultMobile.do",
					closeListener,
					true).showDialog(LoginActivity.this, getSupportFragmentManager());
		}
		
	};
    
    /**
     * Starts GetDemoAccActivity; the View parameter matches the click-handler signature and is not
     * read.
     */
    public void getDemoAcc(View view) {
    	Intent intent = new Intent(LoginActivity.this, GetDemoAccActivity.class);
		startActivity(intent);
    }
    
    /**
     * Binds the company field, prefills the saved search key and attaches the company suggestion
     * adapter; picking a suggestion applies the company named by the field's current text.
     */
    private void findCompanyInput() {
    	companyInput = (AutoCompleteTextView)findViewById(R.id.company_name);
    	companyInput.setText(GTConfig.getInstance().loadCompanySearchKey());
    	companyInput.setAdapter(new CompanyListAdapter(this, android.R.layout.simple_dropdown_item_1line));
    	companyInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				applyCompany(companyInput.getText().toString(), null);
			}
		});
    }
    
    /**
     * Clears the company both in memory and in saved preferences; the search key is reset to an
     * empty string, not null.
     */
    final void clearCompanyConfig() {
    	GTConfig.getInstance().setCompany(null);
    	GTConfig.getInstance().saveCompany();
    	GTConfig.getInstance().setCompanySearchKey("");
    	GTConfig.getInstance().saveCompanySearchKey();
    }
    
    /**
     * An unknown key changes nothing and onCompleted is not run. Otherwise the company and key are
     * saved before the bundle download starts, and onCompleted runs when it ends.
     */
    private void applyCompany(String key, final Runnable onCompleted) {
    	CompanyInfo newCompany = CompanyInfoMgr.getInstance().getCompany(key);
    	if(newCompany != null) {
    		GTConfig.getInstance().setCompany(newCompany);
    		GTConfig.getInstance().saveCompany();
    		GTConfig.getInstance().setCompanySearchKey(key);
    		GTConfig.getInstance().saveCompanySearchKey();
    		downloadCompany(newCompany, onCompleted);
    	}
    }
    
    /**
     * Called with the agent code from UserMgr when connection state 15 arrives. A null code, or
     * one equal to the current company's code, does nothing; a code not in the list clears the
     * company and closes the bundle.
     */
    private void selectCompany(String agCode, final Runnable onCompleted) {
    	if(agCode != null) {
    		CompanyInfo curCompany = GTConfig.getInstance().getCompany();
    		if(curCompany == null || !curCompany.agCode.equals(agCode)) {    	
    			CompanyInfo newCompany = CompanyInfoMgr.getInstance().findCompanyByCode(agCode);
	    		if(newCompany == null) {
	    			clearCompanyConfig();
	    			CompanyInfoMgr.getInstance().closeBundle();
	    		} else {
	    			GTConfig.getInstance().setCompany(newCompany);
		    		GTConfig.getInstance().saveCompany();
		    		GTConfig.getInstance().setCompanySearchKey(newCompany.searchKey);
		    		GTConfig.getInstance().saveCompanySearchKey();
		    		downloadCompany(newCompany, onCompleted);
	    		}
    		}
    	}
    }
    
    /**
     * Returns without running onCompleted when the company is null or another download is running.
     * A failure to show the loading dialog is printed and the download still goes ahead.
     */
    private void downloadCompany(CompanyInfo newCompany, final Runnable onCompleted) {
		if(newCompany == null || isBusy()) {
			return;
		}
		
		// Set before the download starts so a second call arriving meanwhile is turned away.
		setBusy(true);
		final LoadingDialog dialog = new LoadingDialog(LoginActivity.this);
		dialog.setCancelable(false);
		try {
			dialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
        CompanyInfoMgr.getInstance().loadCompanyBundle(GTConfig.getCompanyPacketUrl(), newCompany, new BundleDownloadListener() {

			@Override
			public void onDownloadEnd() 
			{		
				// Moved to the UI thread because it dismisses the dialog and the continuation may
				// touch views; busy is cleared before onCompleted so that the continuation can
				// start another download.
				LoginActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
						setBusy(false);
						if(onCompleted != null) {
							onCompleted.run();
						}
					}

				});
			}
        	
        });
    }
    
    /**
     * After the list refresh, checks that the saved company's search key is still in the list: if
     * it is, its bundle is downloaded again with no continuation; if not, the field, saved company
     * and bundle are cleared.
     */
    private void refreshCompanyList() {
    	CompanyInfoMgr.getInstance().refreshCompanyList(GTConfig.getCompanyListUrl() , new BundleDownloadListener() {

			@Override
			public void onDownloadEnd() {
				LoginActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						DebugLog.log("Download", "GetCompanyInfo\n");
						CompanyInfo companyInfo = GTConfig.getInstance().getCompany();
						if(companyInfo != null) {
							// the saved company is no longer in the list: forget it
							if(!CompanyInfoMgr.getInstance().hasCompany(companyInfo.searchKey)) {
								companyInput.setText("");
								clearCompanyConfig();
								CompanyInfoMgr.getInstance().closeBundle();
							} else {
								downloadCompany(companyInfo, null);
							}
						}
					}
					
				});
			}
    		
    	});
    }
    
    /**
     * Compares the saved company with the list entry under the same search key. A saved company
     * missing from the list is cleared; a version mismatch, or a loaded company whose bundle is
     * not loaded, starts applyCompany with onClickStart. Example: saved version "3", list version
     * "4" gives diff true, a download starts and true is returned. A true result means a download
     * is running and the caller must not run its action itself.
     */
    private boolean syncCompanySelection(final Runnable onClickStart) {
    	if(companyInput != null) {
			CompanyInfo companyInfo = GTConfig.getInstance().getCompany();
			String agCode = null;
			if(companyInfo != null) {
				agCode = companyInfo.searchKey;
			}
			
			// Gives the current list entry for the saved company, which may carry a newer version.
			final CompanyInfo newCompany = CompanyInfoMgr.getInstance().getCompany(agCode);
			if(newCompany == null && companyInfo != null) {
				clearCompanyConfig();
    			CompanyInfoMgr.getInstance().closeBundle();
			}
			
			boolean diff = false;
			if(companyInfo != null && newCompany != null) {
				diff = !companyInfo.version.equals(newCompany.version);
			}
			
			if(diff) {
				applyCompany(newCompany.searchKey, onClickStart);
			} else if(!CompanyInfoMgr.getInstance().isBundleLoaded()) {
				// bundle not loaded: download it again
				if(newCompany != null) {
					applyCompany(newCompany.searchKey, onClickStart);
				}
			} 
		}
		
		// Read after any download was started, so it reflects this call's download as well as one
		// already running.
		return isBusy();
    }
    
    /**
     * Sets up the whole login form: it clears leftover fragments, finishes early for a
     * brought-to-front relaunch or an ExitApp request, loads preferences and locale, fills the
     * fields from remembered values, wires the listeners and finally starts the company list
     * refresh.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        String account = null;
        String hash = null;
        String[] nameList = null;
        boolean remember = false;
        boolean rememberpw = false;

        // Called before super.onCreate so the setting is in place while the base activity's
        // creation runs.
        setKeepFragmentState(false);
        
		super.onCreate(savedInstanceState);
        
        
        //清除掉所有fragment
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
			for (Fragment fragment : fragmentList) {
				// Each fragment is removed in its own committed transaction.
				FragmentTransaction ftc = getSupportFragmentManager().beginTransaction();
				ftc.remove(fragment);
				ftc.commit();
			}
		}
        
        //检查是不是跳转页面活动,true说明是跳转的活动
        boolean isLoginPage = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
        if (isLoginPage) {
            DebugLog.log("Login", "Relaunch login activiy\n");
            
            finish();
            return;
        }
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 

        //保存了账号数据，现在读取数据
        GTConfig.getInstance().initPrefs(this);

        //设置当前语言
        GTConfig.getInstance().applyLocale(this);


        //根据服务器设置默认布局
        GTLayoutMgr.getInstance();
        // The bus mode is set before resolveLayoutId so that the resolved login layout matches the
        // mode.
        GTLayoutMgr.setBusMode(GTConfig.getInstance().getDefaultBusMode());
        setContentView(GTLayoutMgr.resolveLayoutId(R.layout.activity_login));

        //点击空白处时，隐藏输入法键盘
        findViewById(R.id.login_layout).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v,
                    MotionEvent event) {
                View focus = LoginActivity.this.getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager)
                            LoginActivity.this.getSystemService(Service.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Returning false lets the touch reach the child views after the keyboard is
                // hidden.
                return false;
            }
        });

        //捕捉异常错误，记录到log文件中
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionLogger(
                GTConfig.getStorageDir() + "/log/", getApplicationContext()));
        
        // Checked after the crash handler is installed, so an exit request still leaves it in
        // place.
        if(getIntent().getBooleanExtra("ExitApp", false)) {
			finish();
			return;
		}
        
        remember = GTConfig.getInstance().isRememberLogin();
        if(remember) {
        	rememberpw = GTConfig.getInstance().isRememberPw();
        }
        
        if(remember) {
        	account = GTConfig.getInstance().getLoginName();
        	hash = GTConfig.getInstance().getLoginHash();
        	nameList = GTConfig.getInstance().getNameList();
        }

        // Set up the login form.
        findCompanyInput();
        accountName = account;
        accountInput = (AutoCompleteTextView) findViewById(R.id.account);
        accountInput.setText(accountName);
        // With no remembered name list the field gets no suggestion adapter.
        if(nameList != null) {
            ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(LoginActivity.this,
                    android.R.layout.simple_dropdown_item_1line, nameList);
            accountInput.setAdapter(nameAdapter);
        }
        
        // A real change to the account text makes the remembered password invalid: the password
        // field is cleared and passwordChanged set, so the next login needs a typed password.
        accountInput.addTextChangedListener(new TextWatcher() {
			
			private boolean updating = false;
			
			private String previousText;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(previousText.compareTo(s.toString()) != 0 && !updating) {
					passwordChanged = true;
					updating = true;
					passwordInput.setText("");
					updating = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Captured before each change so onTextChanged can tell a real edit from text set
				// to the same value.
				previousText = accountInput.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        password = hash;
        passwordInput = (EditText)findViewById(R.id.password);
        if(rememberpw && (hash != null) && !hash.isEmpty()) {
        	passwordInput.setText("PASSWORD");
        	passwordChanged = false;
        } else {
        	passwordInput.setText("");
        	passwordChanged = true;
        }
        
        // Any real edit of the password marks it changed, so readInputs takes the typed text
        // instead of the remembered hash.
        passwordInput.addTextChangedListener(new TextWatcher() {

            private String previousPassword;
            
			@Override 
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
            	if(previousPassword.compareTo(s.toString()) != 0) {
            		passwordChanged = true;
            		DebugLog.log("LoginActivity", "mNewPassword = true; mPasswordView.onTextChanged");
            	}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				previousPassword = passwordInput.getText().toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
        // Filters fast repeated clicks, drops any open connection and reads the fields before the
        // company check. If syncCompanySelection reports no running download, login runs at once;
        // otherwise it runs from the download callback.
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(CommonUtils.isFastClick()) { // 过滤连续点击
					return;
				}
				
				//关闭掉连接
				GTManager.getInstance().disconnect();
				
				readInputs();
				// 检查是否修改公司
				if(!syncCompanySelection(new Runnable() {
					
					@Override
					public void run() {
						attemptLogin();
					}
					
				})) {
					attemptLogin();			
				}
			}
		});
        
        TextView main = (TextView)findViewById(R.id.text);
        String hyperTextStr = String.format("<a href=\"%s\">%s</a>", getString(R.string.url).toString(), getString(R.string.text));
        main.setText(Html.fromHtml(hyperTextStr));
        main.setMovementMethod(LinkMovementMethod.getInstance());
        
        this.statusText = (TextView)findViewById(R.id.status);
        statusMessages = getResources().getStringArray(R.array.login_states);
        statusText.setVisibility(View.GONE);
        
        rememberAccountBox = (CheckBox)findViewById(R.id.checkBoxRemAcc);
        rememberAccountBox.setChecked(remember);
        // Unticking remember account also unticks remember password; ticking remember password
        // also ticks remember account, so a password is never remembered without its account.
        rememberAccountBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                GTConfig.getInstance().setRememberLogin(isChecked);

                if(!isChecked && rememberPasswordBox.isChecked()) {
                	rememberPasswordBox.setChecked(false);
                }
            }
        });
        
        rememberPasswordBox = (CheckBox)findViewById(R.id.checkBoxRemPwd); 
        rememberPasswordBox.setChecked(rememberpw);
        rememberPasswordBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                GTConfig.getInstance().setRememberPw(isChecked);

                if(isChecked && !rememberAccountBox.isChecked()) {
                	rememberAccountBox.setChecked(true);
                }
            }
        });
        
        
        // Applied after the remembered values, so it overrides a remembered hash with an empty
        // field that must be typed.
        if(getIntent().getBooleanExtra("clear_pwd", false)) {
        	passwordInput.setText("");
        	passwordChanged = true;
        }
        
                
        modeSwitch = (ToggleSwitchView)findViewById(R.id.toggleSwitchView1);
        if(modeSwitch != null) {
            int accType = GTConfig.getInstance().getAccType();
            if(accType == 1) {
                modeSwitch.setSelectedIndex(0);
            } else if(accType == 2) {
                modeSwitch.setSelectedIndex(1);
            }
            
            modeSwitch.setAllowToggle(false);
            // The listener is attached after the initial selection is set, so setting that
            // selection cannot trigger the reload in switchListener.
            modeSwitch.setOnSwitchToggledListener(switchListener);
        }
        
        languageSpinner = (Spinner)findViewById(R.id.LanguageSpinner1);
        
        String[] languages = getResources().getStringArray(R.array.language_select);
        GTArrayAdapter adapter = new GTArrayAdapter(this, GTLayoutMgr.resolveLayoutId(R.layout.spinner_item_text), languages);
        adapter.setDropDownResources(GTLayoutMgr.resolveLayoutId(R.layout.spinner_item_dropdown), GTLayoutMgr.resolveLayoutId(R.layout.spinner_item_dropdown));
        languageSpinner.setAdapter(adapter);
        
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a position different from the saved index switches language: it is mapped
				// to a locale, saved and applied, and the activity restarts. Example: saved index
				// 1, user picks 2, so "en_US" is saved, a new LoginActivity starts and this one
				// finishes.
				if(position != GTConfig.getInstance().getLanguageIndex()) {
					switch(position) {
					case 0:
						GTConfig.getInstance().setLanguage("zh_TW");
						break;
					case 1:
						GTConfig.getInstance().setLanguage("zh_CN");
						break;
					case 2:
						GTConfig.getInstance().setLanguage("en_US");
						break;
					default:
						GTConfig.getInstance().setLanguage("zh_CN");
					}
					
					GTConfig.getInstance().saveLanguage();
					
					GTConfig.getInstance().applyLocale(LoginActivity.this);
					
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				GTConfig.getInstance().setLanguage("zh_CN");
				GTConfig.getInstance().saveLanguage();
			}
        	
        });
        // Sets the saved index after the listener is attached; since it equals the saved index,
        // the listener's check prevents a restart loop.
        languageSpinner.setSelection(GTConfig.getInstance().getLanguageIndex());
        
        
        loginHintView = (TextView)findViewById(R.id.LoginDemoHint);
        loginHintView.setVisibility(View.GONE);
        
        loginHintView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				if(!syncCompanySelection(new Runnable() {
					
					@Override
					public void run() {
						loginClickListener.onClick(view);
					}
							
					})) {
					loginClickListener.onClick(view);
				}
			}
        	
        });

        ProductMgr.init(getApplicationContext());
        // Started last because its callback reads companyInput and opens dialogs, which must exist
        // by then.
        refreshCompanyList();
	}
	
	 /**
	  * Maps a connection state to status text: 0 shows not connected, 3 to 8 index login_states
	  * (e.g. 5 gives index 2), 9 shows syncing, and 15 sets no text but selects the company by the
	  * server's agent code. Other values, and indexes past the array end, return without
	  * invalidating.
	  */
	 private void showStatus(int type) {
        switch(type) {
        case 0:
            statusText.setText(getString(R.string.network_not_connected));
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8: {
            // connection states 3..8 map onto the login_states array
            int index = type - 3;
            if(statusMessages != null && index < statusMessages.length) {
                statusText.setText(statusMessages[index]);
                break;
            }
            return;
        }
        case 9:
            statusText.setText(getString(R.string.syncing));
            break;
        case 15:
            selectCompany(UserMgr.getInstance().getNativeAgCode(), null);
            break;
        default:
            return;
        }
        
        statusText.postInvalidate();
    }
    
    private void showWaitStatus() {
        statusText.setText(getString(R.string.wait_a_minute));
        statusText.postInvalidate();
    }
	
	/**
	 * The account is always re-read; the password only when it was edited, so an untouched
	 * remembered hash stays in password.
	 */
	final void readInputs() {
		accountName = accountInput.getText().toString();
		if(passwordChanged) {
			password = passwordInput.getText().toString();
		}
	}
	
	/**
	 * Checks run in order: storage mounted, network available, account not empty, password not
	 * empty. Each failure shows a dialog and stops; an empty password also moves focus back to the
	 * password field. Only then is the LoginMsg built and sent.
	 */
	final void attemptLogin() {
        String errorPrompt = "";
        boolean cancel = false;
        
        String extStorageState = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(extStorageState)) {
        	errorPrompt = getString(R.string.storage_not_mounted);
        	
        	final ActionResultDialog dialog = ActionResultDialog.create(LoginActivity.this, false, getString(R.string.login_failed),
        			errorPrompt);
             
            dialog.setButtonClickListener(new ActionDialog.DialogBtnClickListener() {
                
                @Override
                public void onButtonClick(View view,
                        int id) {
                    dialog.closeDialog();
                }
            });
            
            dialog.showDialog(LoginActivity.this,getSupportFragmentManager() );
            
            cancel = true;
            
        } else if (!NetworkMonitor.isNetworkAvailable(getApplicationContext())) {
            errorPrompt = getString(R.string.no_network);

            //创建一个界面显示对话框
            final ActionResultDialog dialog = ActionResultDialog.create(LoginActivity.this, false,
                    getString(R.string.login_failed), errorPrompt);

            dialog.setButtonClickListener(new ActionDialog.DialogBtnClickListener() {

                @Override
                public void onButtonClick(View view,
                        int id) {
                    dialog.closeDialog();
                }
            });

            dialog.showDialog(LoginActivity.this, getSupportFragmentManager());
        	
        	cancel = true;
        }
		
		if(cancel == true) {
			return ;
		}

        if (accountName == null || accountName.isEmpty()) {
            //检查用户ID如果为空
            errorPrompt = getString(R.string.empty_account);

            //创建一个界面显示对话框
            final ActionResultDialog dialog = ActionResultDialog.create(LoginActivity.this, false,
                    getString(R.string.login_failed), errorPrompt);

            dialog.setButtonClickListener(new ActionDialog.DialogBtnClickListener() {

                @Override
                public void onButtonClick(View view,
                        int id) {
                    dialog.closeDialog();
                }
            });

            dialog.showDialog(this, getSupportFragmentManager());

            cancel = true;
        } else if (password == null || password.isEmpty()) {
            //检查密码如果为空

            errorPrompt = getString(R.string.empty_password);

            final ActionResultDialog dialog = ActionResultDialog.create(LoginActivity.this, false,
                    getString(R.string.login_failed), errorPrompt);

            dialog.setButtonClickListener(new ActionDialog.DialogBtnClickListener() {

                @Override
                public void onButtonClick(View view,
                        int id) {
                    dialog.closeDialog();
                    passwordInput.clearFocus();
                    passwordInput.requestFocus();
                }
            });

            dialog.showDialog(this, getSupportFragmentManager());

            cancel = true;
        } 

        if (!cancel) {
        	// Servers are refreshed for the account type and a server ID generated before the
        	// message is built.
        	boolean isDemo = (GTConfig.getInstance().getAccType() == 2);
        	GTConfig.getInstance().refreshAllServers(isDemo);
        	GTManager.getInstance().generateServerID();
        	
        	GTServerMessage.LoginMsg msg = new GTServerMessage.LoginMsg();
        	
        	msg.loginname = accountName;
        	msg.version = GTManager.getInstance().getVersion(this);
        	msg.pwd = password;
        	// By default the hash is the password itself, which is the remembered hash when
        	// nothing was typed.
        	msg.hash = password;
        	msg.mode = GTConfig.getInstance().getBlank();
        	// Example: a demo account gives "Demo=1;", any other type "Demo=0;".
        	msg.ext = String.format("Demo=%d;%s", (isDemo?1:0), "");
        	
        	if(passwordChanged) {
        		msg.hash = GTManager.getInstance().getHash(msg.loginname, msg.pwd);
        	}
        	
        	// Stores the hash rather than the typed text.
        	if(GTConfig.getInstance().isRememberLogin()) {
        		GTConfig.getInstance().saveLogin(msg.loginname, msg.hash);
        	} 
        	
        	// The manager is started and the connection listener registered before login, so state
        	// changes during login reach the status text; this also receives the reply.
        	showWaitStatus();
        	GTManager.getInstance().start(getApplicationContext());
        	GTManager.getInstance().addOnConnectionChangeListener(this);
        	GTManager.getInstance().login(this, msg, this);
        }
	}

	/**
	 * Posted to the status view so showStatus runs on the UI thread whatever thread reports the
	 * change.
	 */
	@Override
	public void onConnectionChange(int type) {
        // just care about the status how to display in the login dialog
        statusText.post(new ShowStatusRunnable(type));
	}
	
	@Override
	public void onServerRequest(GTReqServerTask task, GTServerMessage data) {
	}
	
	@Override
	public void onServerProgress(GTReqServerTask task,
			GTServerMessage data, long progress) {
		
	}
	
	
	
	/**
	 * On success the request is cast back to LoginMsg to get the login name, the connection
	 * listener is removed, account preferences and number and time formats are set up, and
	 * MainTabActivity is started with CLEAR_TOP before this activity finishes.
	 */
	@Override
	public void onServerReply(GTReqServerTask task, boolean success, GTServerMessage reply, long arg) {
		
		if(success) { // success
			GTServerMessage.LoginMsg user = (GTServerMessage.LoginMsg)reply.request;
			
			showStatus(9);
			
			GTManager.getInstance().addOnConnectionChangeListener(null);
			
			GTConfig.getInstance().loadAccountPrefs(this);

            GTConfig.getInstance().clearRememberedLogin();
            GTConfig.getInstance().addName(user.loginname);

            UserMgr.getInstance().updateSubscribeLanguage();
            StringFormatter.setup(GTConfig.getInstance().getNumberFormat());
            StringFormatter.setTimeZone(GTConfig.getInstance().getTimeZone());

			//跳转到主界面
            Intent intent = new Intent(getApplicationContext(), MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
		} else {
			// On failure the connection is closed and the connection listener removed. Clearing a
			// non-empty password field fires the password watcher, so passwordChanged becomes true
			// and the next attempt uses typed text.
			GTManager.getInstance().disconnect();
			
			showStatus(0);
			
			GTManager.getInstance().addOnConnectionChangeListener(null);

            // Statuses 3004 and 1 clear only the stored hash and password field; 3002 also clears
            // the stored name and account field.
            if(reply.response.status == 3004) {
                GTConfig.getInstance().clearLoginHash();
                passwordInput.setText("");
            }
            
			if(reply.response.status == 3002) {
				GTConfig.getInstance().clearLoginName();
				accountInput.setText("");
				
				GTConfig.getInstance().clearLoginHash();
				passwordInput.setText("");
			}
			
			if(reply.response.status == 1) {
				GTConfig.getInstance().clearLoginHash();
				passwordInput.setText("");
			}
			
			// Runs for every failure status, after the fields are cleared.
			LoginFailureHandler.handleLoginFailureSimple(LoginActivity.this, reply);
		}
	}
    
    @Override
    protected void onResume() {
        super.onResume();
    }
	
	// -- inner class --
	private class ShowStatusRunnable implements Runnable {
		private int type;
		
		public ShowStatusRunnable(int type) {
			this.type = type;
		}
		
		@Override
		public void run() {
			showStatus(type);
		}
		
    }
}
