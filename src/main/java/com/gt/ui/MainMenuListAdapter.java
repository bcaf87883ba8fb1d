/*
 * Supplies the rows of the main menu list. Each row has a title, an icon and an optional click
 * listener; all rows are built once in the constructor and drawn by getView with head, middle and
 * foot backgrounds. The mail and notes rows add unread counts to their titles, and the settings
 * row shows the saved business mode name. Rows built by index take their titles and icons from
 * parallel tables, and their listeners pass the row's icon to the system tab, which picks the
 * action. When a company bundle menu exists, it adds a row that opens a bundle menu dialog.
 */
package com.gt.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.system.MainSystemFragment;
import com.gt.R;
import com.gt.util.TreeNode;
import com.gt.util.bundleExtractor.BundleMenu;
import com.gt.util.bundleExtractor.BundleMenuDialog;
import com.gt.util.bundleExtractor.CompanyInfoMgr;

import java.util.Vector;

public class MainMenuListAdapter extends BaseAdapter {
    Activity activity;
    private Vector items;
    private TreeNode menuNode = null;
    /**
     * The order must match the ITEM_IDX constants of MenuItem and the main_menu_title_list string
     * array, since MenuItem(int) reads both tables at the same index; for example ITEM_IDX_MAIL 3
     * selects menu_ic_mail and the fourth title.
     */
    public static final int[] iconIds = new int[] {
            R.drawable.menu_ic_bulletin,
            R.drawable.menu_ic_pwd_replace,
            R.drawable.menu_ic_about,
            R.drawable.menu_ic_mail,
            R.drawable.menu_ic_contact,
            R.drawable.menu_ic_disclaimer,
            R.drawable.menu_ic_notes,
            R.drawable.menu_ic_copyright,
            R.drawable.menu_ic_settings};

    /**
     * The result is looked up once and cached; a null result is not cached, so a later call asks
     * CompanyInfoMgr again.
     */
    private TreeNode getMenuNode() {
        if (menuNode == null) {
            menuNode = CompanyInfoMgr.getInstance().getMenu(
                    "RID_CO_MENU", GTConfig.getInstance().getLanguage());
        }
        return menuNode;
    }

    /**
     * An index out of range gives null here, an empty title in getItemTitle and icon 0 in
     * getItemIcon.
     */
    private MenuItem getMenuItem(int index) {
        MenuItem ret = null;
        if (index >= 0 && index < items.size()) {
            ret = (MenuItem) items.get(index);
        }
        return ret;
    }

    private String getItemTitle(int index) {
        String ret = "";
        if (index >= 0 && index < items.size()) {
            ret = ((MenuItem) items.get(index)).title;
        }
        return ret;
    }

    private int getItemIcon(int index) {
        if (index >= 0 && index < items.size()) {
            return ((MenuItem) items.get(index)).icon;
        } else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows with the settings icon get type 1 and all others type 0, matching the two types of
        // getViewTypeCount, so a settings row's view is recycled only into another settings row.
        return getItemIcon(position) == R.drawable.menu_ic_settings ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Rows with the drawer icons get null, since MenuItem attaches no listener for those icons.
     */
    public AdapterView.OnItemClickListener getItemClickListener(int index) {
        if (index >= 0 && index < items.size()) {
            return ((MenuItem) items.get(index)).clickListener;
        }
        return null;
    }

    public MainMenuListAdapter(Activity context) {
        this.activity = context;

        Resources res = activity.getResources();

        if (GTConfig.getInstance().getThemeType() == 1) {
        }
        
        // The static tables must be set before the first MenuItem(int) below is built, because
        // that constructor indexes them.
        MenuItem.icons = iconIds;
        MenuItem.titles = res.getStringArray(R.array.main_menu_title_list);
        
        items = new Vector();
        items.clear();
        // Demo and real accounts list the same rows in the same order; only the listener class of
        // the bundle menu row differs. Example with a bundle menu present: 8 indexed rows, account
        // info, drawer settings, the bundle row and the settings row give 12 rows.
        if (GTConfig.getInstance().isDemoAccount()) { // demo
            items.add(new MenuItem(MenuItem.ITEM_IDX_BULLETIN));
            items.add(new MenuItem(MenuItem.ITEM_IDX_CHANGE_PWD));
            items.add(new MenuItem(MenuItem.ITEM_IDX_ABOUT));
            items.add(new MenuItem(MenuItem.ITEM_IDX_MAIL));
            items.add(new MenuItem(MenuItem.ITEM_IDX_CONTACT));
            items.add(new MenuItem(MenuItem.ITEM_IDX_DISCLAIMER));
            items.add(new MenuItem(MenuItem.ITEM_IDX_NOTES));
            items.add(new MenuItem(MenuItem.ITEM_IDX_COPYRIGHT));
            items.add(new MenuItem(res.getString(R.string.main_menu_item_acc_info), R.drawable.drawer_ic_acc_info));
            items.add(new MenuItem(res.getString(R.string.main_menu_item_settings), R.drawable.drawer_ic_settings));
            TreeNode menuNode = getMenuNode();
            if (menuNode!=null) {
            	// The row takes its title from the node's BundleMenu data and uses the circle
            	// icon, for which setItemClickListener sets no listener, so the listener assigned
            	// next is its only one.
            	final MenuItem diaItem = 
            			new MenuItem(((BundleMenu)menuNode.getData()).title, R.drawable.menu_ic_circle);
            	diaItem.clickListener = new DemoBundleMenuClickListener(this, menuNode);
				items.add(diaItem);
			}
            // The last row always has the settings icon, so it gets view type 1 and the foot
            // background.
            items.add(new MenuItem(MenuItem.ITEM_IDX_SETTINGS));
        } else { // real
            items.add(new MenuItem(MenuItem.ITEM_IDX_BULLETIN));
            items.add(new MenuItem(MenuItem.ITEM_IDX_CHANGE_PWD));
            items.add(new MenuItem(MenuItem.ITEM_IDX_ABOUT));
            items.add(new MenuItem(MenuItem.ITEM_IDX_MAIL));
            items.add(new MenuItem(MenuItem.ITEM_IDX_CONTACT));
            items.add(new MenuItem(MenuItem.ITEM_IDX_DISCLAIMER));
            items.add(new MenuItem(MenuItem.ITEM_IDX_NOTES));
            items.add(new MenuItem(MenuItem.ITEM_IDX_COPYRIGHT));
            items.add(new MenuItem(res.getString(R.string.main_menu_item_acc_info), R.drawable.drawer_ic_acc_info));
            items.add(new MenuItem(res.getString(R.string.main_menu_item_settings), R.drawable.drawer_ic_settings));
            final TreeNode menuNode = getMenuNode(); 
            if (menuNode!=null) {
            	final MenuItem diaItem = 
            			new MenuItem(((BundleMenu)menuNode.getData()).title, R.drawable.menu_ic_circle);
				diaItem.clickListener = new RealBundleMenuClickListener(this, menuNode);
				items.add(diaItem);
			}
            items.add(new MenuItem(MenuItem.ITEM_IDX_SETTINGS));
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return getItemTitle(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id; hasStableIds reports true, which holds because rows are
        // only added in the constructor.
        return pos;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = convertView;
        // reuse the cached view when there is one
        if (view == null) {
            int layoutId = GTLayoutMgr.resolveLayoutId(R.layout.listitem_menu_node);
            // Inflated with no parent; the holder set as its tag keeps the child views, so
            // rebinding a recycled row skips findViewById.
            view = activity.getLayoutInflater().inflate(layoutId, null);
            if (view != null) {
                ViewHolder holder = new ViewHolder();
                holder.root = view;
                holder.icon = (ImageView) view.findViewById(R.id.menuIcon);
                holder.title = (TextView) view.findViewById(R.id.menuItem);
                holder.action = (ImageView) view.findViewById(R.id.action);
                // keep the holder on the view
                view.setTag(holder);
            }
        }
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder.root != null) {
                int itemBGId;
                // Row 0 gets the head background, the last row the foot and all others the middle;
                // with 12 rows, rows 1 to 10 use menu_item_bg.
                if (pos == 0) {
                    itemBGId = R.drawable.menu_head_bg;
                } else if (pos >= getCount() - 1) {
                    itemBGId = R.drawable.menu_foot_bg;
                } else {
                    itemBGId = R.drawable.menu_item_bg;
                }
                holder.root.setBackgroundResource(itemBGId);
            }
            MenuItem item = getMenuItem(pos);
            if (holder.icon != null) {
                holder.icon.setImageResource(item.icon);
                holder.icon.setScaleType(ImageView.ScaleType.CENTER);
            }
            if (holder.title != null) {
                switch (item.icon) {
                    // The notes row carries the unread bulletin count and the mail row the unread
                    // mail count, each written as "title (n)" only when n is above 0; with a count
                    // of 0 the plain title is shown.
                    case R.drawable.menu_ic_notes:
                        int bltcnt = BulletinMgr.instance()
                                .getNumOfUnreadBulletins();
                        String bltmenu = bltcnt > 0 ? String.format(
                                "%s (%d)", item.title, bltcnt)
                                : item.title;
                        holder.title.setText(bltmenu);
                        break;
                    case R.drawable.menu_ic_mail:
                        int cnt = UserMgr.getInstance()
                                .getNumOfUnreadMails();
                        String text = cnt > 0 ? String.format(
                                "%s (%d)", item.title, cnt)
                                : item.title;
                        holder.title.setText(text);
                        break;
                    case R.drawable.menu_ic_settings:
                        // The saved business mode index picks this row's title from the sw_busmode
                        // array, and the action icon is made visible for this row.
                        int idx = UserMgr.getInstance().getConfigIndex();
                        holder.title.setText(activity.getResources()
                                .getStringArray(R.array.sw_busmode)[idx]);
                        holder.action.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.title.setText(item.title);
                }
            }
        }

        return view;
    }

    public int getItemIconId(int pos) {
        return getItemIcon(pos);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Child views of one row, stored as the row view's tag; icon and title may be null when the
     * layout lacks their ids, and getView checks them before use.
     */
    private static class ViewHolder {
        View root;
        ImageView icon; // logo
        TextView title; // title
        ImageView action; // action
    }

    /**
     * One menu row; icons and titles are shared tables indexed by the ITEM_IDX constants and set
     * by the adapter's constructor.
     */
    private static class MenuItem {
        public static int[] icons;
        public static String[] titles;

        public final static int ITEM_IDX_BULLETIN = 0;
        public final static int ITEM_IDX_CHANGE_PWD = 1;
        public final static int ITEM_IDX_ABOUT = 2;
        public final static int ITEM_IDX_MAIL = 3;
        public final static int ITEM_IDX_CONTACT = 4;
        public final static int ITEM_IDX_DISCLAIMER = 5;
        public final static int ITEM_IDX_NOTES = 6;
        public final static int ITEM_IDX_COPYRIGHT = 7;
        public final static int ITEM_IDX_SETTINGS = 8;

        String title;
        int icon;
        AdapterView.OnItemClickListener clickListener;

        public MenuItem(int menuIdx) {
            this(titles[menuIdx], icons[menuIdx]);
        }

        public MenuItem(int menuIdx, int icon) {
            this(titles[menuIdx], icon);
        }

        /**
         * Every constructor ends here, so each row's listener is chosen from its icon when the row
         * is created.
         */
        public MenuItem(String title, int logo) {
            this.title = title;
            this.icon = logo;
            setItemClickListener();
        }

        public void setItemClickListener() {
            // Icons without a case here, such as circle and the drawer icons, get no listener, so
            // MainSystemFragment runs the action of the icon itself.
            int idx = ITEM_IDX_BULLETIN;
            switch (this.icon) {
                case R.drawable.menu_ic_bulletin:
                    idx = ITEM_IDX_BULLETIN;
                    break;
                case R.drawable.menu_ic_copyright:
                    idx = ITEM_IDX_COPYRIGHT;
                    break;
                case R.drawable.menu_ic_notes:
                    idx = ITEM_IDX_NOTES;
                    break;
                case R.drawable.menu_ic_disclaimer:
                    idx = ITEM_IDX_DISCLAIMER;
                    break;
                case R.drawable.menu_ic_about:
                    idx = ITEM_IDX_ABOUT;
                    break;
                case R.drawable.menu_ic_contact:
                    idx = ITEM_IDX_CONTACT;
                    break;
                case R.drawable.menu_ic_pwd_replace:
                    idx = ITEM_IDX_CHANGE_PWD;
                    break;
                case R.drawable.menu_ic_mail:
                    idx = ITEM_IDX_MAIL;
                    break;
                case R.drawable.menu_ic_settings:
                    idx = ITEM_IDX_SETTINGS;
                    break;
                default:
                    return;
            }
            this.clickListener = new MenuInfoClickListener(idx, this);
        }

    }

    /**
     * Runs the system tab's action for the menu row of itemIdx: the action that
     * MainSystemFragment picks by the icon of that index.
     */
    private static class MenuInfoClickListener implements AdapterView.OnItemClickListener {
        /**
         * Example: the mail row stores 3, and a click passes MenuItem.icons[3], which is
         * menu_ic_mail, to runMenuAction.
         */
        private final int itemIdx;

        MenuInfoClickListener(int itemIdx, MenuItem item) {
            this.itemIdx = itemIdx;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The menu list's own listener is the system tab.
            ((MainSystemFragment) parent.getOnItemClickListener()).runMenuAction(MenuItem.icons[itemIdx]);
        }
    }

    /**
     * Opens the bundle menu dialog for a demo account's bundle row; the click casts the adapter's
     * activity, so that activity must be a MainTabActivity.
     */
    private static class DemoBundleMenuClickListener implements AdapterView.OnItemClickListener {
        final MainMenuListAdapter adapter;

        private final TreeNode node;

        DemoBundleMenuClickListener(MainMenuListAdapter adapter,
                              TreeNode node) {
            this.adapter = adapter;
            this.node = node;
        }

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            MainTabActivity activity = (MainTabActivity) this.adapter.activity;
            // createDialog builds the dialog from the stored tree node, and showDialog shows it
            // through the activity's support fragment manager.
            BundleMenuDialog.createDialog(activity,
                    activity.getSupportFragmentManager(), this.node)
                    .showDialog(activity,
                            activity.getSupportFragmentManager());
        }
    }

    /**
     * Does the same as DemoBundleMenuClickListener but is used for real accounts; it also needs
     * the adapter's activity to be a MainTabActivity.
     */
    private static class RealBundleMenuClickListener implements AdapterView.OnItemClickListener {
        final MainMenuListAdapter adapter;

        private final TreeNode node;

        RealBundleMenuClickListener(MainMenuListAdapter adapter,
                              TreeNode node) {
            this.adapter = adapter;
            this.node = node;
        }

        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
            MainTabActivity activity = (MainTabActivity) this.adapter.activity;
            BundleMenuDialog.createDialog(activity,
                    activity.getSupportFragmentManager(), this.node)
                    .showDialog(activity,
                            activity.getSupportFragmentManager());
        }
    }
}
