/*
 * Robolectric tests for the exchange hub and the screens it leads to. These cover the liaison
 * directory of delegations, groups and members, questions to a member and their answers, the
 * showcase carousel and grid, articles with comments, likes, pictures and documents, chat rooms,
 * and the duty log. setUp grants storage and phone permissions before each test, and one test
 * denies write storage again for its own check. Screens are reached through exchange(), which
 * opens the hub from the main screen, or by opening an intent with extras directly. Results are
 * checked in views, in started intents and in the stub Backend's arrays.
 */
package com.calretro.bjrenda;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calretro.bjrenda.activity.AddArticleActivity;
import com.calretro.bjrenda.activity.ArticleDetailActivity;
import com.calretro.bjrenda.activity.BrowseMultipleImgActivity;
import com.calretro.bjrenda.activity.DaiBiaoFengCaiActivity;
import com.calretro.bjrenda.activity.DaiBiaoFengCaiAllActivity;
import com.calretro.bjrenda.activity.DaiBiaoFengCaiDetailActivity;
import com.calretro.bjrenda.activity.DaiBiaoHuDongChoiceChatRoomActivity;
import com.calretro.bjrenda.activity.DaiBiaoLianLuoDaiBiaoListActivity;
import com.calretro.bjrenda.activity.DaiBiaoLianLuoTuanActivity;
import com.calretro.bjrenda.activity.DaiBiaoLianLuoWenTiDetailActivity;
import com.calretro.bjrenda.activity.DaiBiaoLianLuoWenTiListActivity;
import com.calretro.bjrenda.activity.DaiBiaoLianLuoWenTiTiWenActivity;
import com.calretro.bjrenda.activity.DaiBiaoLianLuoZuActivity;
import com.calretro.bjrenda.activity.JiaoLiuYuanDiActivity;
import com.calretro.bjrenda.activity.LvZhiRiZhiActivity;
import com.calretro.bjrenda.activity.MainActivity;
import com.calretro.bjrenda.activity.New2JianYiDetailActivity;
import com.calretro.bjrenda.activity.XuexiYuandiActivity;
import com.calretro.bjrenda.bean.ArticleCommentBean;
import com.calretro.bjrenda.bean.DaiBiaoLianLuoWenTiDetailAnswerBean;
import com.calretro.bjrenda.cycleview.ImageCycleView;
import com.calretro.bjrenda.widget.PullToRefreshListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Ui.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE);
    }

    /** The exchange hub as the main hub opens it. */
    private static JiaoLiuYuanDiActivity exchange() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_jiaoliu);
        return Ui.next();
    }

    @Test
    public void liaisonDelegationsGroupsMembersAndACall() {
        Ui.login("lisi", "123456");
        Ui.click(exchange(), R.id.jiaoliuyuandi_minglu);
        DaiBiaoLianLuoTuanActivity tuan = Ui.next();
        PullToRefreshListView delegations = tuan.findViewById(R.id.daibiaolianluo_tuan_pullrefresh);
        // Two delegations load, and a search with an empty keyword is refused with a toast.
        Ui.until(() -> Ui.rows(delegations) == 2);
        Ui.click(tuan, R.id.daibiaolianluo_tuan_do_search);
        assertEquals("搜索关键字不能为空", Ui.toast());
        // Position 1 is the first delegation past the header. Its groups list, and then the first
        // group's members list, are opened the same way.
        delegations.getRefreshableView().performItemClick(null, 1, 1);
        DaiBiaoLianLuoZuActivity zu = Ui.next();
        PullToRefreshListView groups = zu.findViewById(R.id.daibiaolianluo_zu_pullrefresh);
        Ui.until(() -> Ui.rows(groups) == 2);
        groups.getRefreshableView().performItemClick(null, 1, 1);
        DaiBiaoLianLuoDaiBiaoListActivity members = Ui.next();
        PullToRefreshListView list = members.findViewById(R.id.daibiaolianluo_daibiao_pullrefresh);
        Ui.until(() -> Ui.rows(list) == 1);
        // A failed next page must end the pull, leaving the single member listed.
        Ui.pullUpWhileServerFails("/AjaxMember/List.do", list);
        ListView lv = list.getRefreshableView();
        // Tapping the office number and confirming starts a direct call intent rather than a dial
        // intent, with CALL_PHONE granted in setUp.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_daibiaolianluo_office_tel).performClick();
        Ui.dialogClick(R.id.update_ok);
        Intent call = Ui.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-60000001", call.getDataString());

        // a search covers every delegation
        Ui.type(members, R.id.daibiaolianluo_daibiao_search, "李");
        Ui.click(members, R.id.daibiaolianluo_daibiao_do_search);
        // A keyword search runs over all delegations: it finds 李四, and the title becomes 全部 (all).
        Ui.until(() -> Ui.rows(list) == 1 && Ui.texts(lv.getAdapter().getView(1, null, lv)).contains("李四"));
        assertEquals("全部", Ui.text(members, R.id.daibiaolianluo_daibiao_title));
    }

    @Test
    public void questionsToAMemberAreAskedAnsweredAndSortedByTime() {
        Ui.login("lisi", "123456");
        // Opens member 1's question list directly, with formType 1.
        Intent toZhang = new Intent(RuntimeEnvironment.getApplication(), DaiBiaoLianLuoWenTiListActivity.class)
                .putExtra("member_id", 1).putExtra("name", "张三").putExtra("formType", 1);
        DaiBiaoLianLuoWenTiListActivity list = Ui.open(toZhang);
        PullToRefreshListView questions = list.findViewById(R.id.daibiaolianluo_daibiao_pullrefresh);
        Ui.until(() -> questions.getRefreshableView().getAdapter() != null && Ui.rows(questions) >= 2);
        // The row count before asking; the reopened list must hold exactly one more.
        int before = Ui.rows(questions);
        // no further page: the pull ends
        Ui.pullUpWhileServerFails("/AjaxQuestion/List.do", questions);
        Ui.click(list, R.id.daibiaolianluo_wenti_tiwen);
        DaiBiaoLianLuoWenTiTiWenActivity ask = Ui.next();
        // An empty question is refused. A filled one finishes the ask screen, which starts the
        // list again.
        Ui.click(ask, R.id.daibiaolianluo_wenti_tiwen_do);
        assertEquals("提问内容不能为空", Ui.toast());
        Ui.type(ask, R.id.daibiaolianluo_wenti_tiwen_context, "公园何时开放？");
        Ui.click(ask, R.id.daibiaolianluo_wenti_tiwen_do);
        Ui.until(ask::isFinishing);
        Intent back = Ui.started();
        // the reopened list keeps the way the user came (formType 1: all questions)
        assertEquals(1, back.getExtras().getInt("formType"));
        DaiBiaoLianLuoWenTiListActivity again = Ui.open(back);
        PullToRefreshListView after = again.findViewById(R.id.daibiaolianluo_daibiao_pullrefresh);
        Ui.until(() -> after.getRefreshableView().getAdapter() != null && Ui.rows(after) == before + 1);

        // the asked member answers; answers come oldest first
        Ui.prefs().edit().clear().commit();
        Ui.login("zhangsan", "123456");
        // Seeds an answer whose add_time is far earlier than the others, so oldest-first order
        // must put it at index 0. It is taken out of the backend at the end.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("id", backend.nextId("answers"));
        earlier.addProperty("question_id", 1);
        earlier.addProperty("member_id", 1);
        earlier.addProperty("member_name", "张三");
        earlier.addProperty("context", "先行答复");
        earlier.addProperty("add_time", "2000-01-01T00:00:00");
        backend.arr("answers").add(earlier);
        DaiBiaoLianLuoWenTiDetailActivity detail = Ui.open(new Intent(RuntimeEnvironment.getApplication(),
                DaiBiaoLianLuoWenTiDetailActivity.class).putExtra("question_id", 1).putExtra("member_id", 1).putExtra("title", "张三"));
        ListView answers = detail.findViewById(R.id.daibiaolianluo_wenti_detail_listview);
        Ui.until(() -> answers.getAdapter() != null && answers.getAdapter().getCount() >= 2);
        assertEquals("先行答复", ((DaiBiaoLianLuoWenTiDetailAnswerBean) answers.getAdapter().getItem(0)).context);
        Ui.click(detail, R.id.daibiaolianluo_wenti_detail_do);
        assertEquals("回复内容不能为空", Ui.toast());
        // The new reply is the newest, so it must land last, at index count.
        int count = answers.getAdapter().getCount();
        Ui.type(detail, R.id.daibiaolianluo_wenti_detail_answer, "下月开放");
        Ui.click(detail, R.id.daibiaolianluo_wenti_detail_do);
        Ui.until(() -> answers.getAdapter().getCount() == count + 1);
        assertEquals("下月开放", ((DaiBiaoLianLuoWenTiDetailAnswerBean) answers.getAdapter().getItem(count)).context);
        backend.arr("answers").remove(earlier);
    }

    @Test
    public void showcaseCarouselGridAndDetail() {
        Ui.click(exchange(), R.id.jiaoliuyuandi_fengcai);
        DaiBiaoFengCaiActivity showcase = Ui.next();
        ImageCycleView cycle = showcase.findViewById(R.id.daibiaofengcai_cycle);
        // The cycle view's first child is its ViewPager, into which two showcase items load.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) cycle.getChildAt(0);
        Ui.until(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("张三", Ui.text(showcase, R.id.daibiaofengcai_name));
        // the carousel, like the grid, loads covers from the server (still loading, or loaded)
        String cover = System.getProperty("bjrd.server") + "/Upload/cover1.png";
        String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.getChildAt(0));
        // A cover either is still loading, so the view's loading URI starts with the cover URL, or
        // is already loaded and found in the image loader's memory cache. Either case passes.
        assertTrue(uri != null ? uri.startsWith(cover) : !com.nostra13.universalimageloader.utils.MemoryCacheUtils
                .findCachedBitmapsForImageUri(cover, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // Tapping the first page opens the detail, whose container gets one child once loaded. The
        // more button then opens a grid of three.
        pager.getChildAt(0).performClick();
        DaiBiaoFengCaiDetailActivity detail = Ui.next();
        Ui.until(() -> ((ViewGroup) detail.findViewById(R.id.daibiaofengcai_detail_container)).getChildCount() == 1);
        Ui.click(showcase, R.id.daibiaofengcai_more);
        DaiBiaoFengCaiAllActivity all = Ui.next();
        GridView grid = all.findViewById(R.id.daibiaofengcai_all_gridview);
        Ui.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
    }


    @Test
    public void articlesArePostedWithPicturesAndListed() throws Exception {
        ActivityController<XuexiYuandiActivity> c = Ui.build(new Intent(RuntimeEnvironment.getApplication(), XuexiYuandiActivity.class));
        XuexiYuandiActivity list = c.get();
        // Before login, adding an article is refused with a toast.
        Ui.click(list, R.id.xuexiyuandi_list_add_article);
        assertEquals("请先登录", Ui.toast());

        Ui.login("wangwu", "123456");
        // A second controller after logging in as wangwu. Its list must hold at least two articles
        // before the count is taken.
        ActivityController<XuexiYuandiActivity> c2 = Ui.build(new Intent(RuntimeEnvironment.getApplication(), XuexiYuandiActivity.class));
        XuexiYuandiActivity articles = c2.get();
        PullToRefreshListView rows = articles.findViewById(R.id.xuexiyuandi_list_pullrefresh);
        Ui.until(() -> rows.getRefreshableView().getAdapter() != null && Ui.rows(rows) >= 2);
        int before = Ui.rows(rows);
        Ui.click(articles, R.id.xuexiyuandi_list_add_article);
        AddArticleActivity add = Ui.next();
        Ui.type(add, R.id.add_article_title, "学习心得");
        Ui.click(add, R.id.add_article_submit);
        // A title alone is refused; both title and content are needed.
        assertEquals("标题和内容不能为空", Ui.toast());
        Ui.type(add, R.id.add_article_content, "认真学习，履职尽责。");
        // a slot picked twice keeps the second picture, and a cancelled crop adds none
        Ui.pickPicture(add, R.id.add_article_img_1, 0, Activity.RESULT_OK);
        Ui.pickPicture(add, R.id.add_article_img_1, 0, Activity.RESULT_OK);
        Ui.pickPicture(add, R.id.add_article_img_2, 0, Activity.RESULT_CANCELED);
        Ui.click(add, R.id.add_article_submit);
        Ui.until(add::isFinishing);
        assertEquals("发布成功", Ui.toast());
        // The new article is the last one in the backend array.
        JsonObject saved = backend.arr("articles").get(backend.arr("articles").size() - 1).getAsJsonObject();
        assertEquals("学习心得", saved.get("title").getAsString());
        // With slot 1 picked twice and slot 2 cancelled, the stored attachments hold one path
        // under /Upload/ and no | separator.
        assertTrue(saved.get("attachments").getAsString().startsWith("/Upload/"));
        assertFalse(saved.get("attachments").getAsString().contains("|"));
        // taking a photo with the phone state refused opens no camera and closes the screen
        Ui.photoWithPhoneStateRefused(Ui.open(add.getIntent()), R.id.add_article_img_1);
        // back on the list: the first page again, with the new article on top
        c2.pause().resume();
        Ui.until(() -> Ui.rows(rows) == before + 1);
        // no further page: the pull ends
        Ui.pullUpWhileServerFails("/AjaxArticle/List.do", rows);
    }

    @Test
    public void anArticleIsCommentedRepliedLikedAndItsPicturesAndDocumentOpen() throws Exception {
        // publishing when the article could not be loaded
        Ui.serverFails("/AjaxArticle/Detail.do", () -> {
            // With the detail request failing, publishing an empty comment still shows the
            // empty-comment toast.
            ArticleDetailActivity failed = Ui.open(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("article_id", "1"));
            Ui.idle(300);
            Ui.click(failed, R.id.xuexiyuandi_detail_fabu);
            assertEquals("评论内容不能为空", Ui.toast());
        });
        ArticleDetailActivity guest = Ui.open(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("article_id", "1"));
        ListView guestComments = guest.findViewById(R.id.xuexiyuandi_detail_listview);
        Ui.until(() -> guestComments.getAdapter() != null && guestComments.getAdapter().getCount() >= 1);
        // A guest's like tap on the first comment is refused with a toast.
        guestComments.getAdapter().getView(0, null, guestComments).findViewById(R.id.item_article_comment_like_img).performClick();
        assertEquals("请先登录", Ui.toast());

        Ui.login("zhangsan", "123456");
        // storage not granted yet when the article opens: its document still downloads later
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArticleDetailActivity detail = Ui.open(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("article_id", "1"));
        ListView comments = detail.findViewById(R.id.xuexiyuandi_detail_listview);
        Ui.until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() >= 1);
        // The comment count before the reply and the plain comment, each of which must add one.
        int n = comments.getAdapter().getCount();
        Ui.click(detail, R.id.xuexiyuandi_detail_fabu);
        assertEquals("评论内容不能为空", Ui.toast());
        // reply to the first comment
        ArticleCommentBean first = (ArticleCommentBean) comments.getAdapter().getItem(0);
        // The reply tap leaves text in the edit box. The test keeps that text and appends 同感
        // before publishing.
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.item_article_comment_huifu).performClick();
        Ui.type(detail, R.id.xuexiyuandi_detail_edit, Ui.text(detail, R.id.xuexiyuandi_detail_edit) + "同感");
        Ui.click(detail, R.id.xuexiyuandi_detail_fabu);
        Ui.until(() -> comments.getAdapter().getCount() == n + 1);
        JsonObject reply = lastComment();
        // The stored reply points at the first comment through parent_id. The next plain comment
        // must get parent_id 0.
        assertEquals(first.id, reply.get("parent_id").getAsInt());
        // a plain comment afterwards is top-level again
        Ui.type(detail, R.id.xuexiyuandi_detail_edit, "学习了");
        Ui.click(detail, R.id.xuexiyuandi_detail_fabu);
        Ui.until(() -> comments.getAdapter().getCount() == n + 2);
        assertEquals(0, lastComment().get("parent_id").getAsInt());

        // like a comment
        comments.getAdapter().getView(0, null, comments).findViewById(R.id.item_article_comment_like_img).performClick();
        // Liking sets my_like to 1 on the first comment bean.
        Ui.until(() -> ((ArticleCommentBean) comments.getAdapter().getItem(0)).my_like == 1);

        // its picture opens in the picture browser
        Ui.click(detail, R.id.xuexiyuandi_detail_img_1);
        Intent browse = Ui.started();
        assertEquals(BrowseMultipleImgActivity.class.getName(), browse.getComponent().getClassName());
        // The article's first picture opens the browser with the same picture string the reports
        // use.
        assertEquals("0,/Upload/slide1.png", browse.getExtras().getString("img_url"));

        // its attached document downloads and opens
        WebView web = detail.findViewById(R.id.xuexiyuandi_detail_content);
        // Acts as a tap on the document link inside the article by calling the WebView client's
        // shouldOverrideUrlLoading with the document URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("bjrd.server") + "/Upload/study1.doc");
        // A one-slot array lets the lambda store the started intent, since Java lambdas can only
        // capture effectively final locals. The wait ends on a view intent whose file is then
        // checked to be non-empty.
        Intent[] open = new Intent[1];
        Ui.until(() -> (open[0] = Ui.started()) != null && Intent.ACTION_VIEW.equals(open[0].getAction()));
        assertTrue(new File(open[0].getData().getPath()).length() > 0);
    }

    /**
     * The comment the last publish appended to the backend.
     */
    private JsonObject lastComment() {
        return backend.arr("article_comments").get(backend.arr("article_comments").size() - 1).getAsJsonObject();
    }

    @Test
    public void chatRoomsOpenFromTheExchangeHub() {
        // The hub's group chat entry starts the chat room picker.
        Ui.click(exchange(), R.id.jiaoliuyuandi_qunliao);
        assertEquals(DaiBiaoHuDongChoiceChatRoomActivity.class.getName(), Ui.started().getComponent().getClassName());
    }

    @Test
    public void theDutyLogListsTheUsersOwnItemsAndOpensThem() {
        Ui.login("zhangsan", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.main_lvzhi);
        LvZhiRiZhiActivity log = Ui.next();
        // The two first rows must both be shown before their contents are read.
        Ui.until(() -> log.findViewById(R.id.lvzhirizhi_huifu_ll_1).getVisibility() == View.VISIBLE
                && log.findViewById(R.id.lvzhirizhi_jianyi_ll_1).getVisibility() == View.VISIBLE);
        assertEquals("关于制定社区养老服务条例的议案", Ui.text(log, R.id.lvzhirizhi_jian_yi_title_1));
        // The first jianyi row opens its detail, and the first huifu row opens a question detail.
        Ui.click(log, R.id.lvzhirizhi_jianyi_ll_1);
        assertEquals(New2JianYiDetailActivity.class.getName(), Ui.started().getComponent().getClassName());
        Ui.click(log, R.id.lvzhirizhi_huifu_ll_1);
        Intent question = Ui.started();
        assertEquals(DaiBiaoLianLuoWenTiDetailActivity.class.getName(), question.getComponent().getClassName());
        Ui.click(log, R.id.lvzhirizhi_huifu_gengduo);
        // The huifu more link opens the question list with formType 0, where the directory used 1.
        assertEquals(0, Ui.started().getExtras().getInt("formType"));
        // The canjia more link goes to the article list.
        Ui.click(log, R.id.lvzhirizhi_canjia_gengduo);
        assertEquals(XuexiYuandiActivity.class.getName(), Ui.started().getComponent().getClassName());
    }
}
