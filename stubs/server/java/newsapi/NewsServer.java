package newsapi;

import com.google.protobuf.ByteString;
import com.google.protobuf.TextFormat;
import com.ralreza.prototype.data.model.MineModels.Page;
import com.ralreza.prototype.data.proto.CashProto.FirstCashInfo;
import com.ralreza.prototype.data.proto.FeedProto.Article;
import com.ralreza.prototype.data.proto.FeedProto.ArticleList;
import com.ralreza.prototype.data.proto.FeedProto.Channel;
import com.ralreza.prototype.data.proto.FeedProto.ChannelList;
import com.ralreza.prototype.data.proto.FeedProto.ChannelRequest;
import com.ralreza.prototype.data.proto.FeedProto.ListRequest;
import com.ralreza.prototype.data.proto.ShareProto.ShareContent;
import com.ralreza.prototype.data.proto.ShareProto.ShareRequest;
import com.ralreza.prototype.data.proto.UserProto.Account;
import com.ralreza.prototype.data.proto.UserProto.AuthRequest;
import com.ralreza.prototype.data.proto.UserProto.AuthResult;
import com.ralreza.prototype.data.proto.UserProto.AvatarRequest;
import com.ralreza.prototype.data.proto.UserProto.BindRequest;
import com.ralreza.prototype.data.proto.UserProto.LogoutResult;
import com.ralreza.prototype.data.proto.UserProto.ProfileRequest;
import com.ralreza.prototype.data.proto.UserProto.UpdateInfo;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;
import com.ralreza.prototype.data.proto.UserProto.UserInfoParser;
import com.ralreza.prototype.data.proto.UserProto.ChannelData;
import com.ralreza.prototype.data.proto.UserProto.DynamicData;
import com.ralreza.prototype.data.proto.model.AdEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Stand-in for the news API server: serves the paths that the app calls, on loopback, from the
 * data set in resources/newsapi/data.txtpb, computing each answer from the request. Requests and
 * answers are protobuf bytes; a failure answers 500 with its message. Tests start it in-process
 * and may change its data while it runs.
 */
public class NewsServer {

    static final int PAGE_SIZE = 5;
    /** What a withdrawal takes from the balance, in cents. */
    static final int WITHDRAWAL = 100;

    private final HttpServer http;
    private final String baseUrl;

    public volatile ChannelData config;
    public volatile AdEvent ad;
    public final List<Channel> channels;
    public volatile UserInfo userInfo;
    public volatile UpdateInfo update;
    public volatile Page mine;
    public volatile FirstCashInfo firstCash;
    public volatile DynamicData dynamic;
    /** Every article, the newest (highest id) last. */
    public final List<Article> articles;
    /** The accounts of WeChat users, and their names, by openid. */
    public final Map<String, Account> users = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    /** Uploaded avatars by uid. */
    private final Map<Long, byte[]> avatars = new ConcurrentHashMap<>();
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Paths that answer 500 with the given message. */
    public final Map<String, String> failures = new ConcurrentHashMap<>();
    /** Signed-in openids by token. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public NewsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + http.getAddress().getPort() + "/";
        String text = new String(read(NewsServer.class.getResourceAsStream("data.txtpb")), StandardCharsets.UTF_8);
        DataSetProto.DataSet.Builder data = DataSetProto.DataSet.newBuilder();
        TextFormat.merge(text.replace("{base}", baseUrl), data);
        config = data.getConfig().toBuilder().setHotEntryData(data.getHotEntry().toByteString())
                .setUserInfo(data.getMineUrls().toByteString()).setSignInfo(data.getSign().toByteString())
                .build();
        mine = data.getMine();
        firstCash = data.getFirstCash();
        dynamic = data.getDynamic();
        ad = data.getAd();
        userInfo = data.getUserInfo();
        update = data.getUpdate();
        channels = new CopyOnWriteArrayList<>(data.getChannelsList());
        articles = new CopyOnWriteArrayList<>();
        for (Article article : data.getArticlesList()) {
            articles.add(article.toBuilder().setUrl(baseUrl + "article/" + article.getId()).setShareType(1).build());
        }
        for (DataSetProto.User user : data.getUsersList()) {
            users.put(user.getOpenid(), user.getAccount());
            names.put(user.getOpenid(), user.getName());
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    public Article publish(String channelId, String title) {
        long id = articles.get(articles.size() - 1).getId() + 1;
        Article article = Article.newBuilder().setId(id).setChannelId(channelId).setTitle(title)
                .setUrl(baseUrl + "article/" + id).setShareType(1).setTime(System.currentTimeMillis() / 1000).build();
        articles.add(article);
        return article;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] request = read(exchange.getRequestBody());
        requests.add(path);
        int status = 200;
        byte[] answer;
        try {
            if (failures.containsKey(path)) {
                throw new IllegalStateException(failures.get(path));
            }
            answer = answer(path, request, String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")));
        } catch (Exception e) {
            status = e instanceof IOException ? 404 : 500;
            answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private byte[] answer(String path, byte[] request, String token) throws Exception {
        String openid = sessions.get(token);
        if (path.startsWith("static/")) {
            InputStream in = NewsServer.class.getResourceAsStream(path);
            return in != null ? read(in) : page(path.substring(7));
        }
        if (path.startsWith("avatar/")) {
            return avatars.get(Long.parseLong(path.substring(7)));
        }
        if (path.startsWith("article/")) {
            return page(article(Long.parseLong(path.substring(8))).getTitle());
        }
        switch (path) {
            case "global/getConfig":
                return config.toByteArray();
            case "global/getADConfig":
                return ad.toByteArray();
            case "feed/channels":
                return channels(ChannelRequest.parseFrom(request).getType()).toByteArray();
            case "feed/list":
                return page(ListRequest.parseFrom(request)).toByteArray();
            case "share/getContent":
                return shareContent(ShareRequest.parseFrom(request)).toByteArray();
            case "user/login":
                return AuthResult.newBuilder().setAccount(login(AuthRequest.parseFrom(request)
                        .getCode())).build().toByteArray();
            case "user/getUserInfo":
                return openid == null ? userInfo.toByteArray() : userInfo.toBuilder()
                        .setContactParams(UserInfoParser.newBuilder().setParams("uid="
                                + account(openid).getUid()).build().toByteString()).build().toByteArray();
            case "user/logout":
                return LogoutResult.newBuilder().setSuccess(sessions.remove(token) != null).build().toByteArray();
            case "global/getDynamicData":
                return dynamic.toByteArray();
            case "mine/getConfig":
                return mine.toByteArray();
            case "user/getAccount":
                return update(openid, token, account(openid).toBuilder());
            case "mine/getFirstCash":
                return firstCash.toBuilder().setStatus(account(openid).getBalance() >= WITHDRAWAL
                        ? FirstCashInfo.CashStatus.normal : FirstCashInfo.CashStatus.locked).build().toByteArray();
            case "mine/withdraw":
                Account account = account(openid);
                if (account.getBalance() < WITHDRAWAL) {
                    throw new IllegalStateException("余额不足");
                }
                update(openid, token, account.toBuilder().setBalance(account.getBalance() - WITHDRAWAL));
                return new byte[0];
            case "global/checkUpdate":
                return update.toByteArray();
            case "user/updateProfile":
                ProfileRequest profile = ProfileRequest.parseFrom(request);
                return update(openid, token, account(openid).toBuilder().setNickname(profile.getNickname())
                        .setSex(profile.getSex()).setBirthday(profile.getBirthday()));
            case "user/uploadAvatar":
                avatars.put(account(openid).getUid(), AvatarRequest.parseFrom(request).getImage().toByteArray());
                return update(openid, token, account(openid).toBuilder()
                        .setAvatar(baseUrl + "avatar/" + account(openid).getUid()));
            case "user/bindWeChat":
                String weChatUser = openid(BindRequest.parseFrom(request).getCode());
                return update(openid, token, account(openid).toBuilder()
                        .setWeChatName(names.getOrDefault(weChatUser, weChatUser)));
            default:
                throw new IOException("no such path: " + path);
        }
    }

    /** The news tab gets every channel; the video tab gets the video channels as its tabs. */
    private ChannelList channels(Channel.Type type) {
        ChannelList.Builder list = ChannelList.newBuilder();
        for (Channel channel : channels) {
            if (type == Channel.Type.normal) {
                list.addChannels(channel);
            } else if (channel.getIsVideo()) {
                list.addChannels(channel.toBuilder().setIsVideo(false));
            }
        }
        return list.build();
    }

    /**
     * The cursor holds the newest shown id in its high half and the oldest in its low half: init
     * gives the newest page, refresh what is newer than the newest, normal a page older than the
     * oldest. has_more tells whether older articles remain. A search channel pages the same way
     * through the articles it finds.
     */
    private ArticleList page(ListRequest request) {
        String keyword = request.getChannel().getKeyword();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        List<Article> all = articles.stream()
                .filter(a -> keyword.isEmpty() ? a.getChannelId().equals(request.getChannel().getId())
                        : a.getTitle().contains(keyword) || day.format(a.getTime() * 1000).equals(keyword))
                .sorted((a, b) -> Long.compare(b.getId(), a.getId()))
                .collect(Collectors.toList());
        long newest = request.getCursor() >>> 32;
        long oldest = request.getCursor() & 0xffffffffL;
        List<Article> page = new ArrayList<>();
        for (Article article : all) {
            boolean wanted;
            switch (request.getLoadType()) {
                case refresh:
                    wanted = request.getCursor() == 0 || article.getId() > newest;
                    break;
                case normal:
                    wanted = article.getId() < oldest;
                    break;
                default:
                    wanted = true;
            }
            if (wanted && page.size() < PAGE_SIZE) {
                page.add(article);
            }
        }
        if (!page.isEmpty()) {
            if (request.getLoadType() != ListRequest.LoadType.normal || newest == 0) {
                newest = Math.max(newest, page.get(0).getId());
            }
            if (request.getLoadType() != ListRequest.LoadType.refresh || oldest == 0) {
                oldest = page.get(page.size() - 1).getId();
            }
        }
        long last = oldest;
        return ArticleList.newBuilder().addAllArticles(page).setCursor(newest << 32 | oldest)
                .setHasMore(all.stream().anyMatch(a -> a.getId() < last)).build();
    }

    private static byte[] page(String title) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private Article article(long id) throws IOException {
        for (Article article : articles) {
            if (article.getId() == id) {
                return article;
            }
        }
        throw new IOException("no such article: " + id);
    }

    private ShareContent shareContent(ShareRequest request) throws IOException {
        if (request.getShareType() == 1) {
            Article article = article(request.getId());
            return ShareContent.newBuilder().setTitle(article.getTitle())
                    .setDescription(article.getTitle()).setUrl(article.getUrl()).build();
        }
        return ShareContent.newBuilder().setTitle("邀请你一起看新闻")
                .setDescription("分享 " + request.getShareType())
                .setUrl(baseUrl + "static/invite.html").build();
    }

    /** A code of the sign-in stand-in names a WeChat user: Base64 of "openid:nonce". */
    private static String openid(String code) {
        return new String(Base64.getDecoder().decode(code), StandardCharsets.UTF_8).split(":")[0];
    }

    /** The signed-in user's account; without one, the request fails. */
    private Account account(String openid) {
        if (openid == null) {
            throw new IllegalStateException("请先登录");
        }
        return users.get(openid);
    }

    /** Keeps the changed account; answers it with the session's token. */
    private byte[] update(String openid, String token, Account.Builder account) {
        users.put(openid, account.build());
        return account.setToken(token).build().toByteArray();
    }

    /** A known WeChat user signs in to its account; an unknown one gets a new account. */
    private Account login(String code) {
        String openid = openid(code);
        Account account = users.computeIfAbsent(openid, id -> Account.newBuilder()
                .setUid(1000 + users.size() + 1).setNickname("微信用户").build());
        String token = UUID.randomUUID().toString();
        sessions.put(token, openid);
        return account.toBuilder().setToken(token).build();
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            return ByteString.readFrom(input).toByteArray();
        }
    }
}
