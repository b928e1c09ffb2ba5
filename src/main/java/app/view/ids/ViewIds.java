/*
 * Maps view names to fixed int IDs so code can refer to views by name. Every member except
 * progressBar1 is a compile-time constant, which the compiler copies into each class that uses it.
 * The table is read-only: values are only assigned here, and the class is abstract, so only a
 * subclass could be instantiated.
 */
package app.view.ids;

/**
 * Abstract with only static members; the public constructor below can only run as part of a
 * subclass.
 */
public abstract class ViewIds {
    /**
     * The values rise strictly down the list, from 2131296265 to 2131296990, so no two names share
     * an ID.
     */
    public static final int action_bar = 2131296265;
    public static final int action_bar_activity_content = 2131296266;
    public static final int action_bar_container = 2131296267;
    public static final int action_bar_root = 2131296268;
    public static final int action_bar_spinner = 2131296269;
    public static final int action_bar_subtitle = 2131296270;
    /**
     * action_bar through action_bar_title take the seven consecutive values 2131296265 to
     * 2131296271.
     */
    public static final int action_bar_title = 2131296271;
    public static final int action_container = 2131296277;
    public static final int action_context_bar = 2131296278;
    public static final int action_divider = 2131296279;
    public static final int action_image = 2131296280;
    public static final int action_menu_divider = 2131296281;
    public static final int action_menu_presenter = 2131296282;
    public static final int action_mode_bar = 2131296283;
    public static final int action_mode_bar_stub = 2131296284;
    public static final int action_mode_close_button = 2131296285;
    public static final int action_text = 2131296288;
    public static final int actions = 2131296289;
    public static final int activity_chooser_view_content = 2131296291;
    public static final int add = 2131296292;
    public static final int alertTitle = 2131296304;
    public static final int async = 2131296312;
    public static final int blocking = 2131296318;
    public static final int bottom = 2131296323;
    public static final int buttonPanel = 2131296328;
    public static final int checkbox = 2131296353;
    public static final int chronometer = 2131296357;
    public static final int content = 2131296395;
    public static final int contentPanel = 2131296396;
    public static final int custom = 2131296415;
    public static final int customPanel = 2131296417;
    public static final int decor_content_parent = 2131296442;
    public static final int default_activity_button = 2131296443;
    public static final int edit_query = 2131296464;
    public static final int end = 2131296471;
    public static final int expand_activities_button = 2131296479;
    public static final int expanded_menu = 2131296480;
    public static final int forever = 2131296497;
    public static final int group_divider = 2131296509;
    public static final int home = 2131296524;
    public static final int icon = 2131296532;
    public static final int icon_group = 2131296534;
    public static final int image = 2131296558;
    public static final int info = 2131296568;
    public static final int italic = 2131296583;
    public static final int left = 2131296593;
    public static final int line1 = 2131296596;
    public static final int line3 = 2131296597;
    public static final int listMode = 2131296598;
    public static final int list_item = 2131296599;
    public static final int message = 2131296627;
    public static final int multiply = 2131296636;
    public static final int none = 2131296656;
    public static final int normal = 2131296657;
    /**
     * The three notification_ entries take the consecutive values 2131296662 to 2131296664.
     */
    public static final int notification_background = 2131296662;
    public static final int notification_main_column = 2131296663;
    public static final int notification_main_column_container = 2131296664;
    public static final int parentPanel = 2131296699;
    /**
     * A blank final with no value here: it is assigned once in the static initializer below and is
     * not a compile-time constant.
     */
    public static final int progressBar1;
    /**
     * progress_circular is 2131296743, one above the value progressBar1 receives, so the ascending
     * order still holds.
     */
    public static final int progress_circular = 2131296743;
    public static final int progress_horizontal = 2131296744;
    public static final int radio = 2131296749;
    public static final int right = 2131296771;
    public static final int right_icon = 2131296772;
    public static final int right_side = 2131296773;
    public static final int screen = 2131296783;
    public static final int scrollIndicatorDown = 2131296785;
    public static final int scrollIndicatorUp = 2131296786;
    public static final int scrollView = 2131296787;
    /**
     * The ten search_ entries take the consecutive values 2131296794 to 2131296803.
     */
    public static final int search_badge = 2131296794;
    public static final int search_bar = 2131296795;
    public static final int search_button = 2131296796;
    public static final int search_close_btn = 2131296797;
    public static final int search_edit_frame = 2131296798;
    public static final int search_go_btn = 2131296799;
    public static final int search_mag_icon = 2131296800;
    public static final int search_plate = 2131296801;
    public static final int search_src_text = 2131296802;
    public static final int search_voice_btn = 2131296803;
    public static final int select_dialog_listview = 2131296811;
    public static final int shortcut = 2131296849;
    public static final int spacer = 2131296866;
    public static final int split_action_bar = 2131296868;
    public static final int src_atop = 2131296869;
    public static final int src_in = 2131296870;
    public static final int src_over = 2131296871;
    public static final int start = 2131296873;
    public static final int submenuarrow = 2131296884;
    public static final int submit_area = 2131296887;
    public static final int tabMode = 2131296901;
    /**
     * The three tag_ entries take the consecutive values 2131296904 to 2131296906.
     */
    public static final int tag_transition_group = 2131296904;
    public static final int tag_unhandled_key_event_manager = 2131296905;
    public static final int tag_unhandled_key_listeners = 2131296906;
    public static final int text = 2131296910;
    public static final int text2 = 2131296912;
    public static final int textSpacerNoButtons = 2131296913;
    public static final int textSpacerNoTitle = 2131296914;
    public static final int time = 2131296931;
    public static final int title = 2131296932;
    public static final int titleDividerNoCustom = 2131296935;
    public static final int title_template = 2131296938;
    public static final int top = 2131296939;
    public static final int topPanel = 2131296940;
    public static final int uniform = 2131296952;
    public static final int up = 2131296954;
    /**
     * wrap_content is the largest value in the table, 2131296990.
     */
    public static final int wrap_content = 2131296990;

    static {
        // Because this assignment runs at class initialization, users read progressBar1 at run
        // time rather than having it copied in. It cannot serve as a switch case label, and
        // reading it triggers initialization of this class.
        progressBar1 = 2131296742;
    }

    /**
     * Nothing is set up here; every ID is fixed by a static initializer before any instance could
     * exist.
     */
    public ViewIds() {
    }
}
