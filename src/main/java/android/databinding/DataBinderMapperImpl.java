/*
 * Maps layout ids and view tags to binding objects for the 67 layouts listed here. getDataBinder
 * takes a layout id and a view, checks that the view's tag is the exact string expected for that
 * layout, and constructs the matching binding class with the given component. getLayoutId works
 * the other way, turning such a tag string back into its layout id, and convertBrIdToString turns
 * a small integer index into one of six names from a fixed table. The class keeps no instance
 * state. The only shared data is the static name array in the nested holder class, so the methods
 * can be called in any order.
 */
package android.databinding;

import android.view.View;

import com.example.uilibrary.databinding.ActivityAmapmainBinding;
import com.example.uilibrary.databinding.ActivityAttentionSettingBinding;
import com.example.uilibrary.databinding.ActivityAttentionsCheckingBinding;
import com.example.uilibrary.databinding.ActivityBeneficiaresBrowseBinding;
import com.example.uilibrary.databinding.ActivityCloudgroupitemsCheckingBinding;
import com.example.uilibrary.databinding.ActivityCommenCompanyBinding;
import com.example.uilibrary.databinding.ActivityCommonWebPageBinding;
import com.example.uilibrary.databinding.ActivityCompanyDetailBinding;
import com.example.uilibrary.databinding.ActivityCompanyDetailMoreBinding;
import com.example.uilibrary.databinding.ActivityCompanyMonitornoticeBinding;
import com.example.uilibrary.databinding.ActivityEnterpriseloreDiagramBinding;
import com.example.uilibrary.databinding.ActivityGroupDetailBinding;
import com.example.uilibrary.databinding.ActivityGroupitemsCheckingBinding;
import com.example.uilibrary.databinding.ActivityGroupsSelectingBinding;
import com.example.uilibrary.databinding.ActivityLawsSearchBinding;
import com.example.uilibrary.databinding.ActivityLoadingAdBinding;
import com.example.uilibrary.databinding.ActivityLoginBinding;
import com.example.uilibrary.databinding.ActivityMonitorManagerBinding;
import com.example.uilibrary.databinding.ActivityMonitorOptionalEditorBinding;
import com.example.uilibrary.databinding.ActivityMonitorSearchBinding;
import com.example.uilibrary.databinding.ActivityNavigateSearchBinding;
import com.example.uilibrary.databinding.ActivityNearbycompanyBinding;
import com.example.uilibrary.databinding.ActivityNewsSearchBinding;
import com.example.uilibrary.databinding.ActivityPasswordSettingBinding;
import com.example.uilibrary.databinding.ActivityPhonebindingLoginBinding;
import com.example.uilibrary.databinding.ActivityPlanSettingBinding;
import com.example.uilibrary.databinding.ActivityRedNegativeNewsBinding;
import com.example.uilibrary.databinding.ActivityRegisterBinding;
import com.example.uilibrary.databinding.ActivityRelationDiagramBinding;
import com.example.uilibrary.databinding.ActivityRelativedCompanyBinding;
import com.example.uilibrary.databinding.ActivitySearchBinding;
import com.example.uilibrary.databinding.ActivitySelectPushPlanBinding;
import com.example.uilibrary.databinding.ActivitySelectServerDomainBinding;
import com.example.uilibrary.databinding.ActivitySettingBinding;
import com.example.uilibrary.databinding.ActivitySpecialIndicatorBinding;
import com.example.uilibrary.databinding.ActivitySubjectDetailBinding;
import com.example.uilibrary.databinding.ActivitySynchCloudgroupsBinding;
import com.example.uilibrary.databinding.ActivitySyncloudGroupitemsCheckingBinding;
import com.example.uilibrary.databinding.ActivitySystemnoticeBinding;
import com.example.uilibrary.databinding.ActivityTerminalBinding;
import com.example.uilibrary.databinding.ActivityTerminalBindingBinding;
import com.example.uilibrary.databinding.ActivityUpdatephoneBinding;
import com.example.uilibrary.databinding.ActivityUpdatepwBinding;
import com.example.uilibrary.databinding.ActivityUserdetailBinding;
import com.example.uilibrary.databinding.ActivityUserediterBinding;
import com.example.uilibrary.databinding.AtlasChildFragmentBinding;
import com.example.uilibrary.databinding.CommonTitleBarBinding;
import com.example.uilibrary.databinding.CompanyTitleBarBinding;
import com.example.uilibrary.databinding.DialogGroupselectBinding;
import com.example.uilibrary.databinding.EnterpriseMapTitleBarBinding;
import com.example.uilibrary.databinding.FragmentAttentionItemsettingBinding;
import com.example.uilibrary.databinding.FragmentCommenSubDetailBinding;
import com.example.uilibrary.databinding.FragmentMainMonitorListviewBinding;
import com.example.uilibrary.databinding.FragmentMarketItemBinding;
import com.example.uilibrary.databinding.FragmentMonitornewsHouseRecyclerBinding;
import com.example.uilibrary.databinding.FragmentNavBinding;
import com.example.uilibrary.databinding.FragmentNewflashListviewBinding;
import com.example.uilibrary.databinding.FragmentNewsflashRecyclerBinding;
import com.example.uilibrary.databinding.FragmentSpecialIndicatorSubDetailBinding;
import com.example.uilibrary.databinding.FragmentSubDetailBinding;
import com.example.uilibrary.databinding.FragmentSubGroupdetailBinding;
import com.example.uilibrary.databinding.FragmentSubjectSubDetailBinding;
import com.example.uilibrary.databinding.FragmentSurroundItemBinding;
import com.example.uilibrary.databinding.FragmentWebPageSubDetailBinding;
import com.example.uilibrary.databinding.LawsListviewItemBinding;
import com.example.uilibrary.databinding.LayoutHistorySearchBinding;
import com.example.uilibrary.databinding.LayoutSearchNodataBinding;
import com.lornevan.edr.R;

/**
 * Package-private implementation of DataBinderMapper with no fields. Its answers depend only on
 * the arguments and on the static name table, so one instance behaves the same as any other.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Takes nothing and sets nothing, so no setup call is needed before any of the lookups below.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * The layoutId chooses the case, and the view's tag must then confirm it. There are four
   * outcomes: a new binding when id and tag match, RuntimeException when the view has no tag,
   * IllegalArgumentException when the tag is wrong, and null for an unlisted layoutId.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case body is a braced block, so the local named tag can be declared again in every case
    // without a clash. Each block ends in a return or a throw, so no case falls through into the
    // next.
    switch(layoutId) {
      // Every case below repeats this shape for its own layout. A change to the checks here must
      // be copied into all 67 blocks to keep their behaviour consistent.
      case R.layout.activity_cloudgroupitems_checking: {
        // The tag is read once into a local, so both checks and the error message see the same
        // object. A null view throws NullPointerException on this call, but only when layoutId
        // matches a case, because unmatched ids never touch view.
        final Object tag = view.getTag();
        // A missing tag is rejected before the string comparison. Unlike the next check, this
        // message does not name the layout.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        // equals is called on the literal, so a tag of any non-String type fails, as does a String
        // differing in any character, such as a "_1" ending; the message then shows the tag's
        // string form. Example: "layout/activity_cloudgroupitems_checking_0" passes, while
        // "layout/activity_groupitems_checking_0" is rejected here even though it is valid under
        // another id.
        if(!"layout/activity_cloudgroupitems_checking_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_cloudgroupitems_checking is invalid. Received: " + tag);
        }
        // Reached only after both checks pass. A new object is constructed on each call, so two
        // calls with the same view give two distinct bindings.
        return new ActivityCloudgroupitemsCheckingBinding(bindingComponent, view);
      }
      // Needs the tag spelled "commen", as here. A view tagged "layout/activity_common_web_page_0"
      // fails this equality check.
      case R.layout.activity_commen_company: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_commen_company_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_commen_company is invalid. Received: " + tag);
        }
        return new ActivityCommenCompanyBinding(bindingComponent, view);
      }
      // The name here is "common", while the previous case uses "commen". The two tags differ, so
      // neither view is accepted under the other's id.
      case R.layout.activity_common_web_page: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_common_web_page_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_common_web_page is invalid. Received: " + tag);
        }
        return new ActivityCommonWebPageBinding(bindingComponent, view);
      }
      // Equality is exact, so the longer "layout/activity_company_detail_more_0" is rejected here
      // even though it shares this tag's prefix. It belongs to the next case.
      case R.layout.activity_company_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_company_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_company_detail is invalid. Received: " + tag);
        }
        return new ActivityCompanyDetailBinding(bindingComponent, view);
      }
      // Accepts only the "_more" tag. getLayoutId maps that same string back to
      // R.layout.activity_company_detail_more, so the two lookups agree for this layout.
      case R.layout.activity_company_detail_more: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_company_detail_more_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_company_detail_more is invalid. Received: " + tag);
        }
        return new ActivityCompanyDetailMoreBinding(bindingComponent, view);
      }
      // As in every case, a null tag throws before the name-specific check. The
      // IllegalArgumentException naming activity_company_monitornotice therefore appears only for
      // a non-null tag that does not match.
      case R.layout.activity_company_monitornotice: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_company_monitornotice_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_company_monitornotice is invalid. Received: " + tag);
        }
        return new ActivityCompanyMonitornoticeBinding(bindingComponent, view);
      }
      // Separate from fragment_sub_groupdetail further down. Each has its own tag string and
      // binding class, and a view tagged for one is refused under the other's id.
      case R.layout.activity_group_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_group_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_group_detail is invalid. Received: " + tag);
        }
        return new ActivityGroupDetailBinding(bindingComponent, view);
      }
      // Three layouts end in groupitems_checking: this one, the cloud one above and the syncloud
      // one below. Only the full tag "layout/activity_groupitems_checking_0" passes here.
      case R.layout.activity_groupitems_checking: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_groupitems_checking_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_groupitems_checking is invalid. Received: " + tag);
        }
        return new ActivityGroupitemsCheckingBinding(bindingComponent, view);
      }
      // Nothing is cached between calls. Calling twice with the same view constructs two
      // ActivityGroupsSelectingBinding objects.
      case R.layout.activity_groups_selecting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_groups_selecting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_groups_selecting is invalid. Received: " + tag);
        }
        return new ActivityGroupsSelectingBinding(bindingComponent, view);
      }
      // Worked example: R.layout.activity_loading_ad with tag "layout/activity_loading_ad_0"
      // yields a binding. The same id with tag "loading_ad" throws an IllegalArgumentException
      // that names activity_loading_ad.
      case R.layout.activity_loading_ad: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_loading_ad_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_loading_ad is invalid. Received: " + tag);
        }
        return new ActivityLoadingAdBinding(bindingComponent, view);
      }
      // The error message names the requested layout and then the received tag. A mismatch
      // therefore reports both what was asked for and what the view carried.
      case R.layout.activity_login: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_login_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        return new ActivityLoginBinding(bindingComponent, view);
      }
      // The three monitor layouts (manager, optional editor, search) each need their own tag and
      // construct their own class. None of them shares a binding type.
      case R.layout.activity_monitor_manager: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_monitor_manager_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_monitor_manager is invalid. Received: " + tag);
        }
        return new ActivityMonitorManagerBinding(bindingComponent, view);
      }
      // The comparison is case-sensitive, so "layout/Activity_monitor_optional_editor_0" with a
      // capital A would be rejected here.
      case R.layout.activity_monitor_optional_editor: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_monitor_optional_editor_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_monitor_optional_editor is invalid. Received: " + tag);
        }
        return new ActivityMonitorOptionalEditorBinding(bindingComponent, view);
      }
      // Matching on the full string keeps activity_monitor_search apart from the other search
      // layouts, such as activity_search and activity_news_search.
      case R.layout.activity_monitor_search: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_monitor_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_monitor_search is invalid. Received: " + tag);
        }
        return new ActivityMonitorSearchBinding(bindingComponent, view);
      }
      // getLayoutId returns R.layout.activity_navigate_search for
      // "layout/activity_navigate_search_0". A tag read from a view therefore resolves to the id
      // that this case accepts.
      case R.layout.activity_navigate_search: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_navigate_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_navigate_search is invalid. Received: " + tag);
        }
        return new ActivityNavigateSearchBinding(bindingComponent, view);
      }
      // A view with no tag set hits the general null-tag RuntimeException, not the message that
      // names activity_nearbycompany.
      case R.layout.activity_nearbycompany: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_nearbycompany_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_nearbycompany is invalid. Received: " + tag);
        }
        return new ActivityNearbycompanyBinding(bindingComponent, view);
      }
      // bindingComponent is passed through untouched. This method neither checks nor stores it, so
      // a null value reaches the constructor unchanged.
      case R.layout.activity_news_search: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_news_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_news_search is invalid. Received: " + tag);
        }
        return new ActivityNewsSearchBinding(bindingComponent, view);
      }
      // Separate from activity_updatepw. Each has its own tag and class, and the equality check
      // keeps them from being mixed.
      case R.layout.activity_password_setting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_password_setting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_password_setting is invalid. Received: " + tag);
        }
        return new ActivityPasswordSettingBinding(bindingComponent, view);
      }
      // The tag contains "phonebinding" with no separator, exactly as in the layout name. Any
      // other spelling of that word is refused.
      case R.layout.activity_phonebinding_login: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_phonebinding_login_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_phonebinding_login is invalid. Received: " + tag);
        }
        return new ActivityPhonebindingLoginBinding(bindingComponent, view);
      }
      // Separate from activity_select_push_plan, although both names contain "plan". A view tagged
      // for that layout throws here.
      case R.layout.activity_plan_setting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_plan_setting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_plan_setting is invalid. Received: " + tag);
        }
        return new ActivityPlanSettingBinding(bindingComponent, view);
      }
      // Same three steps as the other cases: read the tag, reject null, require the exact string,
      // and only then construct the binding.
      case R.layout.activity_red_negative_news: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_red_negative_news_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_red_negative_news is invalid. Received: " + tag);
        }
        return new ActivityRedNegativeNewsBinding(bindingComponent, view);
      }
      // Worked example: tag "layout/activity_register_0" passes. Tag "layout/activity_login_0"
      // throws an IllegalArgumentException whose message ends with "Received:
      // layout/activity_login_0".
      case R.layout.activity_register: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_register_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        return new ActivityRegisterBinding(bindingComponent, view);
      }
      // Separate from activity_enterpriselore_diagram lower down. Both names end in "_diagram",
      // but only this exact tag passes here.
      case R.layout.activity_relation_diagram: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_relation_diagram_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_relation_diagram is invalid. Received: " + tag);
        }
        return new ActivityRelationDiagramBinding(bindingComponent, view);
      }
      // The spelling "relatived" is shared by the tag, the layout id and the class name, and the
      // tag must match it exactly.
      case R.layout.activity_relatived_company: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_relatived_company_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_relatived_company is invalid. Received: " + tag);
        }
        return new ActivityRelativedCompanyBinding(bindingComponent, view);
      }
      // Expects "layout/activity_select_push_plan_0". The plain plan_setting tag does not satisfy
      // this check.
      case R.layout.activity_select_push_plan: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_select_push_plan_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_select_push_plan is invalid. Received: " + tag);
        }
        return new ActivitySelectPushPlanBinding(bindingComponent, view);
      }
      // Separate from activity_select_push_plan despite the shared "select" prefix. Only the full
      // server_domain tag is accepted.
      case R.layout.activity_select_server_domain: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_select_server_domain_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_select_server_domain is invalid. Received: " + tag);
        }
        return new ActivitySelectServerDomainBinding(bindingComponent, view);
      }
      // The name is short, but the match still covers the whole tag. "layout/activity_setting_0"
      // passes, while "layout/activity_password_setting_0" and "layout/activity_plan_setting_0"
      // throw.
      case R.layout.activity_setting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_setting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        return new ActivitySettingBinding(bindingComponent, view);
      }
      // Separate from fragment_special_indicator_sub_detail. The activity tag and the fragment tag
      // are each accepted only under their own id.
      case R.layout.activity_special_indicator: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_special_indicator_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_special_indicator is invalid. Received: " + tag);
        }
        return new ActivitySpecialIndicatorBinding(bindingComponent, view);
      }
      // Separate from fragment_subject_sub_detail. A view carrying the fragment's tag throws here
      // with activity_subject_detail named in the message.
      case R.layout.activity_subject_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_subject_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_subject_detail is invalid. Received: " + tag);
        }
        return new ActivitySubjectDetailBinding(bindingComponent, view);
      }
      // Spelled "synch" here but "syncloud" in activity_syncloud_groupitems_checking. Both
      // spellings are used as given, and each tag must match its own.
      case R.layout.activity_synch_cloudgroups: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_synch_cloudgroups_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_synch_cloudgroups is invalid. Received: " + tag);
        }
        return new ActivitySynchCloudgroupsBinding(bindingComponent, view);
      }
      // Needs "layout/activity_systemnotice_0"; the company_monitornotice tag does not pass here.
      case R.layout.activity_systemnotice: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_systemnotice_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_systemnotice is invalid. Received: " + tag);
        }
        return new ActivitySystemnoticeBinding(bindingComponent, view);
      }
      // Does not accept "layout/activity_terminal_binding_0". That tag belongs to the next case,
      // whose class name ends in BindingBinding.
      case R.layout.activity_terminal: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_terminal_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_terminal is invalid. Received: " + tag);
        }
        return new ActivityTerminalBinding(bindingComponent, view);
      }
      // The class name is the camel-case layout name followed by Binding, which here gives
      // ActivityTerminalBindingBinding. The tag itself does not contain the doubled word.
      case R.layout.activity_terminal_binding: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_terminal_binding_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_terminal_binding is invalid. Received: " + tag);
        }
        return new ActivityTerminalBindingBinding(bindingComponent, view);
      }
      // Separate from activity_updatepw. The two update layouts differ after "update", so each
      // accepts only its own tag.
      case R.layout.activity_updatephone: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_updatephone_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_updatephone is invalid. Received: " + tag);
        }
        return new ActivityUpdatephoneBinding(bindingComponent, view);
      }
      // Needs "layout/activity_updatepw_0" exactly. Its error message names activity_updatepw,
      // which tells it apart from the password_setting failure.
      case R.layout.activity_updatepw: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_updatepw_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_updatepw is invalid. Received: " + tag);
        }
        return new ActivityUpdatepwBinding(bindingComponent, view);
      }
      // Separate from activity_userediter. Both begin with "user", but equality on the whole
      // string keeps them apart.
      case R.layout.activity_userdetail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_userdetail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_userdetail is invalid. Received: " + tag);
        }
        return new ActivityUserdetailBinding(bindingComponent, view);
      }
      // The spelling "userediter" is used as is in the tag, the layout id and the class name.
      case R.layout.activity_userediter: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_userediter_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_userediter is invalid. Received: " + tag);
        }
        return new ActivityUserediterBinding(bindingComponent, view);
      }
      // The first case whose layout name starts with fragment_. Fragment layouts get the same tag
      // checks as activity layouts, with no special handling.
      case R.layout.fragment_monitornews_house_recycler: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_monitornews_house_recycler_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_monitornews_house_recycler is invalid. Received: " + tag);
        }
        return new FragmentMonitornewsHouseRecyclerBinding(bindingComponent, view);
      }
      // Needs "layout/fragment_nav_0". getLayoutId maps that string back to R.layout.fragment_nav.
      case R.layout.fragment_nav: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_nav_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_nav is invalid. Received: " + tag);
        }
        return new FragmentNavBinding(bindingComponent, view);
      }
      // Spelled "newflash" here and "newsflash" in the next case. The tags differ by one letter,
      // and each is accepted only under its own id.
      case R.layout.fragment_newflash_listview: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_newflash_listview_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_newflash_listview is invalid. Received: " + tag);
        }
        return new FragmentNewflashListviewBinding(bindingComponent, view);
      }
      // The "newsflash" spelling with an s. A view tagged with the previous case's "newflash"
      // string is rejected here.
      case R.layout.fragment_newsflash_recycler: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_newsflash_recycler_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_newsflash_recycler is invalid. Received: " + tag);
        }
        return new FragmentNewsflashRecyclerBinding(bindingComponent, view);
      }
      // The longest of the sub_detail tags. It must match in full, so the shorter
      // "layout/fragment_sub_detail_0" does not pass.
      case R.layout.fragment_special_indicator_sub_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_special_indicator_sub_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_special_indicator_sub_detail is invalid. Received: " + tag);
        }
        return new FragmentSpecialIndicatorSubDetailBinding(bindingComponent, view);
      }
      // Four other layouts also have tags ending in "sub_detail_0": special_indicator, subject,
      // web_page and commen. Exact equality keeps all of them out of this case.
      case R.layout.fragment_sub_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_sub_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_sub_detail is invalid. Received: " + tag);
        }
        return new FragmentSubDetailBinding(bindingComponent, view);
      }
      // The fragment counterpart of activity_group_detail, with its own "groupdetail" spelling and
      // its own binding class.
      case R.layout.fragment_sub_groupdetail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_sub_groupdetail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_sub_groupdetail is invalid. Received: " + tag);
        }
        return new FragmentSubGroupdetailBinding(bindingComponent, view);
      }
      // Accepts only the subject tag. The activity_subject_detail tag is refused here.
      case R.layout.fragment_subject_sub_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_subject_sub_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_subject_sub_detail is invalid. Received: " + tag);
        }
        return new FragmentSubjectSubDetailBinding(bindingComponent, view);
      }
      // Needs "layout/fragment_surround_item_0"; a view tagged for fragment_market_item throws
      // here.
      case R.layout.fragment_surround_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_surround_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_surround_item is invalid. Received: " + tag);
        }
        return new FragmentSurroundItemBinding(bindingComponent, view);
      }
      // The web_page sub-detail fragment. Its tag differs from activity_common_web_page's, so each
      // is checked independently.
      case R.layout.fragment_web_page_sub_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_web_page_sub_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_web_page_sub_detail is invalid. Received: " + tag);
        }
        return new FragmentWebPageSubDetailBinding(bindingComponent, view);
      }
      // Starts a second run of cases that does not follow on alphabetically from the first. Order
      // has no effect, because each label is matched by its value.
      case R.layout.activity_amapmain: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_amapmain_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_amapmain is invalid. Received: " + tag);
        }
        return new ActivityAmapmainBinding(bindingComponent, view);
      }
      // Differs from activity_attentions_checking and fragment_attention_itemsetting. Singular
      // versus plural in the tag matters here.
      case R.layout.activity_attention_setting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_attention_setting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_attention_setting is invalid. Received: " + tag);
        }
        return new ActivityAttentionSettingBinding(bindingComponent, view);
      }
      // The plural "attentions" is part of the required tag, so
      // "layout/activity_attention_checking_0" would fail.
      case R.layout.activity_attentions_checking: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_attentions_checking_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_attentions_checking is invalid. Received: " + tag);
        }
        return new ActivityAttentionsCheckingBinding(bindingComponent, view);
      }
      // The spelling "beneficiares" is used as is in the tag, the id and the class name.
      case R.layout.activity_beneficiares_browse: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_beneficiares_browse_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_beneficiares_browse is invalid. Received: " + tag);
        }
        return new ActivityBeneficiaresBrowseBinding(bindingComponent, view);
      }
      // The second diagram layout. Its tag is separate from activity_relation_diagram's, and each
      // is accepted only under its own id.
      case R.layout.activity_enterpriselore_diagram: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_enterpriselore_diagram_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_enterpriselore_diagram is invalid. Received: " + tag);
        }
        return new ActivityEnterpriseloreDiagramBinding(bindingComponent, view);
      }
      // Separate from laws_listview_item. This case accepts only the laws search activity tag.
      case R.layout.activity_laws_search: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_laws_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_laws_search is invalid. Received: " + tag);
        }
        return new ActivityLawsSearchBinding(bindingComponent, view);
      }
      // Exact equality means only "layout/activity_search_0" passes. The longer search tags of
      // other activities are refused.
      case R.layout.activity_search: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
        }
        return new ActivitySearchBinding(bindingComponent, view);
      }
      // Spelled "syncloud" here, unlike the "synch_cloudgroups" case. Only this exact string
      // passes.
      case R.layout.activity_syncloud_groupitems_checking: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/activity_syncloud_groupitems_checking_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for activity_syncloud_groupitems_checking is invalid. Received: " + tag);
        }
        return new ActivitySyncloudGroupitemsCheckingBinding(bindingComponent, view);
      }
      // Layouts whose names start with neither activity_ nor fragment_ go through the same check.
      // In every case the tag is "layout/" plus the layout name plus "_0".
      case R.layout.atlas_child_fragment: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/atlas_child_fragment_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for atlas_child_fragment is invalid. Received: " + tag);
        }
        return new AtlasChildFragmentBinding(bindingComponent, view);
      }
      // Separate from company_title_bar and enterprise_map_title_bar. Each of the three title_bar
      // tags is accepted only under its own id.
      case R.layout.common_title_bar: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/common_title_bar_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for common_title_bar is invalid. Received: " + tag);
        }
        return new CommonTitleBarBinding(bindingComponent, view);
      }
      // Needs "layout/company_title_bar_0"; "layout/common_title_bar_0" is rejected here.
      case R.layout.company_title_bar: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/company_title_bar_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for company_title_bar is invalid. Received: " + tag);
        }
        return new CompanyTitleBarBinding(bindingComponent, view);
      }
      // The only name here beginning with dialog_, and it is handled like every other layout.
      case R.layout.dialog_groupselect: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/dialog_groupselect_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for dialog_groupselect is invalid. Received: " + tag);
        }
        return new DialogGroupselectBinding(bindingComponent, view);
      }
      // The third title_bar layout. Its tag must match in full, including the enterprise_map_
      // part.
      case R.layout.enterprise_map_title_bar: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/enterprise_map_title_bar_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for enterprise_map_title_bar is invalid. Received: " + tag);
        }
        return new EnterpriseMapTitleBarBinding(bindingComponent, view);
      }
      // Separate from activity_attention_setting. The fragment tag uses "itemsetting" as one word.
      case R.layout.fragment_attention_itemsetting: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_attention_itemsetting_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_attention_itemsetting is invalid. Received: " + tag);
        }
        return new FragmentAttentionItemsettingBinding(bindingComponent, view);
      }
      // Shares the "commen" spelling with activity_commen_company, but has its own tag and class.
      case R.layout.fragment_commen_sub_detail: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_commen_sub_detail_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_commen_sub_detail is invalid. Received: " + tag);
        }
        return new FragmentCommenSubDetailBinding(bindingComponent, view);
      }
      // Separate from fragment_newflash_listview. Both tags end in "_listview_0", but only the
      // full string counts.
      case R.layout.fragment_main_monitor_listview: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_main_monitor_listview_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_main_monitor_listview is invalid. Received: " + tag);
        }
        return new FragmentMainMonitorListviewBinding(bindingComponent, view);
      }
      // Needs "layout/fragment_market_item_0"; "layout/fragment_surround_item_0" throws here.
      case R.layout.fragment_market_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/fragment_market_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for fragment_market_item is invalid. Received: " + tag);
        }
        return new FragmentMarketItemBinding(bindingComponent, view);
      }
      // A list item layout gets the same tag check as a screen layout. Each call returns a new
      // LawsListviewItemBinding.
      case R.layout.laws_listview_item: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/laws_listview_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for laws_listview_item is invalid. Received: " + tag);
        }
        return new LawsListviewItemBinding(bindingComponent, view);
      }
      // Separate from layout_search_nodata. Both names begin with layout_, so the tags read
      // "layout/layout_...".
      case R.layout.layout_history_search: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/layout_history_search_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_history_search is invalid. Received: " + tag);
        }
        return new LayoutHistorySearchBinding(bindingComponent, view);
      }
      // The last case. Any layoutId not listed above falls out of the switch to the null return.
      case R.layout.layout_search_nodata: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/layout_search_nodata_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for layout_search_nodata is invalid. Received: " + tag);
        }
        return new LayoutSearchNodataBinding(bindingComponent, view);
      }
    }
    // Reached for any layoutId with no case. view is not read on this path, so even a null view
    // gets null back instead of an exception.
    return null;
  }

  /**
   * Overload for a layout given as several views. It returns null for every layoutId and never
   * reads the array, so none of the 67 layouts is served through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  /**
   * Maps a tag string to the layout id whose getDataBinder case expects exactly that tag. Each of
   * the 67 tags here also appears there, so a view carrying one of these tags passes both checks
   * when its id comes from this method.
   */
  @Override
  public int getLayoutId(String tag) {
    // Switching on a null String throws NullPointerException in Java, so null is answered with 0
    // before the switch is reached.
    if (tag == null) {
      return 0;
    }
    // A String switch finds the label by hashCode and then confirms with equals, so matching is
    // exact and case-sensitive. Example: "layout/activity_login_0" returns
    // R.layout.activity_login, while "layout/activity_login_1" or plain "activity_login" fall
    // through to 0.
    switch(tag) {
      case "layout/activity_special_indicator_0": {
        return R.layout.activity_special_indicator;
      }
      case "layout/activity_company_detail_more_0": {
        return R.layout.activity_company_detail_more;
      }
      case "layout/company_title_bar_0": {
        return R.layout.company_title_bar;
      }
      case "layout/fragment_newflash_listview_0": {
        return R.layout.fragment_newflash_listview;
      }
      // activity_terminal and activity_terminal_binding, two labels down, are separate entries.
      // Neither string matches the other, so each returns its own id.
      case "layout/activity_terminal_0": {
        return R.layout.activity_terminal;
      }
      case "layout/activity_phonebinding_login_0": {
        return R.layout.activity_phonebinding_login;
      }
      case "layout/activity_terminal_binding_0": {
        return R.layout.activity_terminal_binding;
      }
      case "layout/activity_groupitems_checking_0": {
        return R.layout.activity_groupitems_checking;
      }
      case "layout/layout_history_search_0": {
        return R.layout.layout_history_search;
      }
      case "layout/dialog_groupselect_0": {
        return R.layout.dialog_groupselect;
      }
      case "layout/activity_setting_0": {
        return R.layout.activity_setting;
      }
      case "layout/activity_synch_cloudgroups_0": {
        return R.layout.activity_synch_cloudgroups;
      }
      case "layout/activity_relation_diagram_0": {
        return R.layout.activity_relation_diagram;
      }
      case "layout/activity_select_push_plan_0": {
        return R.layout.activity_select_push_plan;
      }
      case "layout/activity_common_web_page_0": {
        return R.layout.activity_common_web_page;
      }
      case "layout/activity_plan_setting_0": {
        return R.layout.activity_plan_setting;
      }
      case "layout/activity_enterpriselore_diagram_0": {
        return R.layout.activity_enterpriselore_diagram;
      }
      case "layout/fragment_main_monitor_listview_0": {
        return R.layout.fragment_main_monitor_listview;
      }
      case "layout/activity_monitor_manager_0": {
        return R.layout.activity_monitor_manager;
      }
      case "layout/activity_red_negative_news_0": {
        return R.layout.activity_red_negative_news;
      }
      case "layout/activity_updatepw_0": {
        return R.layout.activity_updatepw;
      }
      case "layout/activity_attentions_checking_0": {
        return R.layout.activity_attentions_checking;
      }
      case "layout/activity_news_search_0": {
        return R.layout.activity_news_search;
      }
      case "layout/activity_amapmain_0": {
        return R.layout.activity_amapmain;
      }
      case "layout/activity_laws_search_0": {
        return R.layout.activity_laws_search;
      }
      case "layout/common_title_bar_0": {
        return R.layout.common_title_bar;
      }
      case "layout/activity_userdetail_0": {
        return R.layout.activity_userdetail;
      }
      case "layout/fragment_nav_0": {
        return R.layout.fragment_nav;
      }
      case "layout/activity_cloudgroupitems_checking_0": {
        return R.layout.activity_cloudgroupitems_checking;
      }
      case "layout/activity_relatived_company_0": {
        return R.layout.activity_relatived_company;
      }
      case "layout/laws_listview_item_0": {
        return R.layout.laws_listview_item;
      }
      case "layout/activity_login_0": {
        return R.layout.activity_login;
      }
      case "layout/activity_select_server_domain_0": {
        return R.layout.activity_select_server_domain;
      }
      case "layout/activity_password_setting_0": {
        return R.layout.activity_password_setting;
      }
      case "layout/fragment_web_page_sub_detail_0": {
        return R.layout.fragment_web_page_sub_detail;
      }
      case "layout/fragment_newsflash_recycler_0": {
        return R.layout.fragment_newsflash_recycler;
      }
      case "layout/activity_group_detail_0": {
        return R.layout.activity_group_detail;
      }
      case "layout/activity_userediter_0": {
        return R.layout.activity_userediter;
      }
      // Only the exact "layout/activity_search_0" maps here. The other search tags have their own
      // labels and return their own ids.
      case "layout/activity_search_0": {
        return R.layout.activity_search;
      }
      case "layout/activity_company_monitornotice_0": {
        return R.layout.activity_company_monitornotice;
      }
      case "layout/activity_attention_setting_0": {
        return R.layout.activity_attention_setting;
      }
      case "layout/activity_monitor_search_0": {
        return R.layout.activity_monitor_search;
      }
      case "layout/fragment_monitornews_house_recycler_0": {
        return R.layout.fragment_monitornews_house_recycler;
      }
      case "layout/activity_syncloud_groupitems_checking_0": {
        return R.layout.activity_syncloud_groupitems_checking;
      }
      case "layout/activity_loading_ad_0": {
        return R.layout.activity_loading_ad;
      }
      case "layout/activity_beneficiares_browse_0": {
        return R.layout.activity_beneficiares_browse;
      }
      case "layout/activity_monitor_optional_editor_0": {
        return R.layout.activity_monitor_optional_editor;
      }
      case "layout/activity_navigate_search_0": {
        return R.layout.activity_navigate_search;
      }
      case "layout/activity_updatephone_0": {
        return R.layout.activity_updatephone;
      }
      case "layout/fragment_subject_sub_detail_0": {
        return R.layout.fragment_subject_sub_detail;
      }
      case "layout/fragment_sub_detail_0": {
        return R.layout.fragment_sub_detail;
      }
      case "layout/fragment_market_item_0": {
        return R.layout.fragment_market_item;
      }
      case "layout/activity_nearbycompany_0": {
        return R.layout.activity_nearbycompany;
      }
      case "layout/fragment_attention_itemsetting_0": {
        return R.layout.fragment_attention_itemsetting;
      }
      case "layout/activity_subject_detail_0": {
        return R.layout.activity_subject_detail;
      }
      case "layout/fragment_special_indicator_sub_detail_0": {
        return R.layout.fragment_special_indicator_sub_detail;
      }
      case "layout/atlas_child_fragment_0": {
        return R.layout.atlas_child_fragment;
      }
      case "layout/fragment_surround_item_0": {
        return R.layout.fragment_surround_item;
      }
      case "layout/fragment_commen_sub_detail_0": {
        return R.layout.fragment_commen_sub_detail;
      }
      case "layout/enterprise_map_title_bar_0": {
        return R.layout.enterprise_map_title_bar;
      }
      case "layout/activity_systemnotice_0": {
        return R.layout.activity_systemnotice;
      }
      case "layout/activity_commen_company_0": {
        return R.layout.activity_commen_company;
      }
      case "layout/layout_search_nodata_0": {
        return R.layout.layout_search_nodata;
      }
      case "layout/activity_register_0": {
        return R.layout.activity_register;
      }
      case "layout/activity_groups_selecting_0": {
        return R.layout.activity_groups_selecting;
      }
      case "layout/fragment_sub_groupdetail_0": {
        return R.layout.fragment_sub_groupdetail;
      }
      case "layout/activity_company_detail_0": {
        return R.layout.activity_company_detail;
      }
    }
    // Unknown tags also give 0, the same value as null, so the return value alone cannot tell the
    // two cases apart.
    return 0;
  }

  /**
   * Turns an index into a name from the six-entry table. Worked values: 0 gives "_all", 3 gives
   * "newsViewModel" and 5 gives "viewModel", while -1, 6 or anything larger gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Starts as null, so an index outside the table returns null instead of throwing
    // ArrayIndexOutOfBoundsException.
    String tmpVal = null;
    // The lower bound is tested first, so for a negative index && skips the array access entirely.
    // That path does not even cause InnerBrLookup to be initialized.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      tmpVal = InnerBrLookup.sKeys[localId];
    }
    return tmpVal;
  }

  /**
   * Holder class: sKeys is built when this nested class is first initialized. That happens on the
   * first convertBrIdToString call with a non-negative index, not when DataBinderMapperImpl itself
   * is used.
   */
  private static class InnerBrLookup {
    /**
     * Position is the lookup key, with six names at indices 0 to 5. Inserting a name before
     * "viewModel" would move it from 5 to 6 and change the result for every index from the
     * insertion point on. The bound check reads sKeys.length, so the accepted range follows the
     * array's size.
     */
    static String[] sKeys = new String[]{
      "_all",
      "amapViewModel",
      "newsItem",
      "newsViewModel",
      "searchNavigateViewModel",
      "viewModel"};
  }
}
