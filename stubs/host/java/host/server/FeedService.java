/*
 * Part of the server stand-in (see Server): the feeds' backend. Moments (posts) with their likes,
 * votes, exposures and picture views; social cards with their exposures. The follow feed reads whom
 * a user follows from Users.User.following (kept by ProfileService). Everything lives in memory: a post or card is
 * listed once a user has published it through these handlers, a like is counted, a deleted post is
 * gone. Each request is read with the app's own request class and answered with its own response
 * class. A like on another's post is an interaction its author is told of (unread until the author
 * lists them). A single card's chat is grabbed once per viewer; a group card's chat is the card
 * group chat of the same id (members kept by ImService). The constellation bell: whose bell is on, and whom each user has been matched with.
 * The feeds' ad banners: none is ever set, so every answer holds none. The anonymous question box: questions are
 * asked and boxes set up on Flutter pages through requests the app holds no class of, so no box holds a question,
 * a guide or a picture.
 */
package host.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import app.friendcard.proto.BatchGetFriendCardListReq;
import app.friendcard.proto.BatchGetFriendCardListRes;
import app.friendcard.proto.CardInfoMapRes;
import app.friendcard.proto.DeleteFriendCardReq;
import app.friendcard.proto.DeleteFriendCardRes;
import app.friendcard.proto.FriendCardIdsReq;
import app.friendcard.proto.SendFriendCardReq;
import app.friendcard.proto.TimestampedRecord;
import app.moment2.HighPraiseComment;
import app.moment2.LikeInfo;
import app.moment2.MainAggregationListRes;
import app.moment2.MpPostInfo;
import app.moment2.MpSendPostRes;
import app.moment2.NormalPostListRes;
import app.moment2.PostCommentDetail;
import app.moment2.VoteOption;
import app.post.proto.BatchQueryBestCommentReq;
import app.post.proto.BatchQueryBestCommentRes;
import app.post.proto.BatchQueryCommentReq;
import app.post.proto.BatchQueryCommentRes;
import app.post.proto.CommunityPictureViewRes;
import app.post.proto.DeletePostReq;
import app.post.proto.DeletePostRes;
import app.post.proto.GetMainAggregationListReq;
import app.post.proto.GetNormalPostListReq;
import app.post.proto.GetPostNewCountReq;
import app.post.proto.GetPostNewCountRes;
import app.post.proto.GetPostCommentNumReq;
import app.post.proto.GetPostCommentNumRes;
import app.post.proto.GetPostLikeNumReq;
import app.post.proto.GetPostLikeNumRes;
import app.post.proto.MpCommunityPictureViewReq;
import app.post.proto.PostExposeReq;
import app.post.proto.PostExposeRes;
import app.post.proto.PostLikeReq;
import app.post.proto.PostLikeRes;
import app.post.proto.QueryPostInfoReq;
import app.post.proto.QueryPostInfoRes;
import app.post.proto.QueryUserPostListReq;
import app.post.proto.QueryUserPostListRes;
import app.post.proto.SendPostReq;
import app.post.proto.VoteOnReq;
import app.post.proto.VoteOnRes;
import sg.bigo.fire.socialserviceapi.friends.proto.CardInfo;
import sg.bigo.fire.socialserviceapi.friends.proto.FriendCardFeedInfo;
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardExposureReq;
import sg.bigo.fire.socialserviceapi.social.proto.FriendCardExposureRes;
import sg.bigo.fire.socialserviceapi.social.proto.GetOnlinePeopleReq;
import sg.bigo.fire.socialserviceapi.social.proto.GetOnlinePeopleRes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import app.resources.DateTimeHelper;
import app.moment2.InteractionMsg;
import app.moment2.InteractionNumRes;
import app.moment2.QueryInteractionRes;
import app.post.proto.GetInteractionNumReq;
import app.post.proto.QueryInteractionReq;
import sg.bigo.fire.socialserviceapi.social.proto.CardUpdateChatStatusReq;
import sg.bigo.fire.socialserviceapi.social.proto.CardUpdateChatStatusRes;
import sg.bigo.fire.socialserviceapi.social.proto.CheckIsGroupMemberReq;
import sg.bigo.fire.socialserviceapi.social.proto.CheckIsGroupMemberRes;
import constellation.ConstellationBellStatusReq;
import constellation.ConstellationBellStatusRes;
import constellation.MatchInfo;
import constellation.PullMatchFriendReq;
import constellation.PullMatchFriendRes;
import app.post.proto.FireGetAdBannerReq;
import app.post.proto.HelloGetAdBannerRes;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAskAnonymouslySummaryReq;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetAskAnonymouslySummaryRes;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailInfoReq;
import sg.bigo.fire.anonymousquestionboxserviceapi.proto.GetUserAnonymouslyMailInfoRes;

public final class FeedService {

    private static final int OK = 200;
    private static final int NOT_FOUND = 404;
    private static final int FORBIDDEN = 403;
    /** Posts in one page of a feed. */
    private static final int PAGE = 10;

    /** A moment and what users did to it. */
    private static final class Post {
        final MpPostInfo info;
        final Set<Long> likers = ConcurrentHashMap.newKeySet();
        /** Voter -> option chosen. */
        final Map<Long, Integer> votes = new ConcurrentHashMap<>();
        final Set<Long> viewers = ConcurrentHashMap.newKeySet();
        int exposures;
        int pictureViews;

        Post(MpPostInfo info) {
            this.info = info;
        }
    }

    /** Posts by id, the newest last; a deleted post leaves. */
    private final TreeMap<Long, Post> posts = new TreeMap<>();
    private long nextPostId = 1;
    /** Social cards by id; a deleted card leaves. */
    private final TreeMap<Long, CardInfo> cards = new TreeMap<>();
    private long nextCardId = 1;
    /** Cards each user's feed has handed out in its current round. */
    private final Map<Long, Set<Long>> dealt = new HashMap<>();
    /** Exposures reported per card. */
    private final Map<Long, Integer> cardExposures = new HashMap<>();
    /** Likes of each user's posts by others, oldest first, and when the user last listed them (ms). */
    private final Map<Long, List<InteractionMsg>> interactions = new HashMap<>();
    private final Map<Long, Long> interactionsSeen = new HashMap<>();
    /** The users who grabbed the chat of each single card. */
    private final Map<Long, Set<Long>> grabbed = new HashMap<>();
    /** Constellation bell of each user who set it: 1 on, 2 off. */
    private final Map<Long, Integer> bells = new HashMap<>();
    /** The users each user's bell has matched them with, in order. */
    private final Map<Long, List<Long>> bellMatches = new HashMap<>();

    private static volatile FeedService current;

    static void register(Server server) {
        FeedService s = new FeedService();
        current = s;
        server.on(new SendPostReq().uri(), s::sendPost);
        server.on(new GetMainAggregationListReq().uri(), s::hotList);
        server.on(new GetNormalPostListReq().uri(), s::followList);
        server.on(new GetPostNewCountReq().uri(), s::schoolNewCount);
        server.on(new QueryPostInfoReq().uri(), s::postInfos);
        server.on(new QueryUserPostListReq().uri(), s::userPosts);
        server.on(new GetPostLikeNumReq().uri(), s::likeNums);
        server.on(new GetPostCommentNumReq().uri(), s::commentNums);
        server.on(new BatchQueryBestCommentReq().uri(), s::bestComments);
        server.on(new BatchQueryCommentReq().uri(), s::comments);
        server.on(new PostLikeReq().uri(), s::like);
        server.on(new VoteOnReq().uri(), s::vote);
        server.on(new DeletePostReq().uri(), s::deletePost);
        server.on(new PostExposeReq().uri(), s::exposePosts);
        server.on(new MpCommunityPictureViewReq().uri(), s::pictureView);
        server.on(new SendFriendCardReq().uri(), s::sendCard);
        server.on(new BatchGetFriendCardListReq().uri(), s::cardFeed);
        server.on(new FriendCardIdsReq().uri(), s::cardInfos);
        server.on(new DeleteFriendCardReq().uri(), s::deleteCard);
        server.on(new FriendCardExposureReq().uri(), s::exposeCards);
        server.on(new GetOnlinePeopleReq().uri(), s::online);
        server.on(new ConstellationBellStatusReq().uri(), s::bellStatus);
        server.on(new GetInteractionNumReq().uri(), s::interactionNum);
        server.on(new QueryInteractionReq().uri(), s::interactionList);
        server.on(new CardUpdateChatStatusReq().uri(), s::grabChat);
        server.on(new CheckIsGroupMemberReq().uri(), s::groupMember);
        server.on(new PullMatchFriendReq().uri(), s::bellMatch);
        server.on(new FireGetAdBannerReq().uri(), s::banners);
        server.on(GetAskAnonymouslySummaryReq.URI, s::questionSummary);
        server.on(GetUserAnonymouslyMailInfoReq.URI, s::questionBox);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    // ---- moments ----

    /** SendPostReq 26026 -> MpSendPostRes 26282: the post is the sender's, listed from now on. */
    private void sendPost(Server.Call call) throws InvalidProtocolData {
        SendPostReq req = call.decode(new SendPostReq());
        MpPostInfo info = new MpPostInfo();
        info.setUid(call.uid);
        info.setContent(req.getContent() == null ? "" : req.getContent());
        info.setType(req.getType());
        info.setAnonymous(req.isAnonymous());
        info.setForwardFrom(req.getForwardFrom());
        info.getResource().addAll(req.getResource());
        info.getPostTag().addAll(req.getPostTag());
        info.getExtraMap().putAll(req.getExtraMap());
        info.setVote(req.getVote());
        info.setCreatedTime(now());
        info.setUpdateTime(info.getCreatedTime());
        synchronized (this) {
            info.setPostId(nextPostId++);
            posts.put(info.getPostId(), new Post(info));
        }
        MpSendPostRes res = new MpSendPostRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(OK);
        res.setPostId(info.getPostId());
        call.answer(res.uri(), res);
    }

    /** Post ids older than the cursor (0: from the newest), newest first, of the given authors (null: all but the hidden). */
    private synchronized List<Long> page(long before, Set<Long> authors, Set<Long> hidden, int size) {
        List<Long> ids = new ArrayList<>();
        Map<Long, Post> older = before > 0 ? posts.headMap(before, false) : posts;
        for (Post p : ((TreeMap<Long, Post>) older).descendingMap().values()) {
            if ((authors == null || authors.contains(p.info.getUid())) && !hidden.contains(p.info.getUid())) {
                ids.add(p.info.getPostId());
                if (ids.size() == size + 1) {
                    break;
                }
            }
        }
        return ids;
    }

    /**
     * GetMainAggregationListReq 51626 -> MainAggregationListRes 51882: every user's posts, newest first, a page at a time;
     * not those of a user whom the asker blocked or who blocked the asker (拉黑后你将不会再看到对方的动态).
     */
    private void hotList(Server.Call call) throws InvalidProtocolData {
        GetMainAggregationListReq req = call.decode(new GetMainAggregationListReq());
        long cursor = req.getGetListType() == 0 ? 0 : req.getStartIndex();
        Set<Long> authors = new java.util.HashSet<>();
        synchronized (this) {
            posts.values().forEach(p -> authors.add(p.info.getUid()));
        }
        Set<Long> hidden = new java.util.HashSet<>();
        for (long author : authors) {
            if (author != call.uid && (ImService.get().blocks(call.uid, author) || ImService.get().blocks(author, call.uid))) {
                hidden.add(author);
            }
        }
        List<Long> ids = page(cursor, null, hidden, PAGE);
        MainAggregationListRes res = new MainAggregationListRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        res.setFinished(ids.size() > PAGE ? 0 : 1);
        List<Long> shown = ids.subList(0, Math.min(PAGE, ids.size()));
        res.getPostList().addAll(shown);
        res.setStartIndex(shown.isEmpty() ? cursor : shown.get(shown.size() - 1));
        res.setEndIndex(shown.isEmpty() ? 0 : shown.get(shown.size() - 1));
        res.setHotIndex(shown.isEmpty() ? 0 : shown.get(0));
        call.answer(res.uri(), res);
    }

    /**
     * GetPostNewCountReq 53162 -> GetPostNewCountRes 53418: the moment tab's school card: how many posts the other users
     * of the asked school have made, their authors newest first, shown when there are any.
     */
    private void schoolNewCount(Server.Call call) throws InvalidProtocolData {
        GetPostNewCountReq req = call.decode(new GetPostNewCountReq());
        GetPostNewCountRes res = new GetPostNewCountRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(OK);
        synchronized (this) {
            for (Post p : posts.descendingMap().values()) {
                long author = p.info.getUid();
                Users.User user = Users.get(author);
                if (author != call.uid && user != null && req.getSchoolId() > 0
                        && number(user.info.get("school_id")) == req.getSchoolId()) {
                    res.setCount(res.getCount() + 1);
                    if (!res.getUidList().contains(author)) {
                        res.getUidList().add(author);
                    }
                }
            }
        }
        res.setShow(res.getCount() > 0 ? 1 : 0);
        call.answer(res.uri(), res);
    }

    /** GetNormalPostListReq 52650 (list type 2) -> NormalPostListRes 52906: posts of the users the sender follows. */
    private void followList(Server.Call call) throws InvalidProtocolData {
        GetNormalPostListReq req = call.decode(new GetNormalPostListReq());
        List<Long> ids = page(req.getStartIndex(), Users.followedBy(call.uid), java.util.Collections.emptySet(), PAGE);
        NormalPostListRes res = new NormalPostListRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        res.setFinished(ids.size() > PAGE ? 0 : 1);
        List<Long> shown = ids.subList(0, Math.min(PAGE, ids.size()));
        res.getPostList().addAll(shown);
        res.setStartIndex(shown.isEmpty() ? req.getStartIndex() : shown.get(shown.size() - 1));
        call.answer(res.uri(), res);
    }

    /** The post as this viewer sees it: counts and the viewer's own vote. */
    private static MpPostInfo view(Post p, long viewer) {
        MpPostInfo info = p.info;
        Integer mine = p.votes.get(viewer);
        info.getVote().setVotedOption(mine == null ? 0 : mine);
        return info;
    }

    /** QueryPostInfoReq 27050 -> QueryPostInfoRes 27306: the posts that still exist. */
    private void postInfos(Server.Call call) throws InvalidProtocolData {
        QueryPostInfoReq req = call.decode(new QueryPostInfoReq());
        QueryPostInfoRes res = new QueryPostInfoRes();
        res.setSeqId(req.getSeqId());
        Map<Long, MpPostInfo> found = new LinkedHashMap<>();
        synchronized (this) {
            for (Long id : req.getPostIdList()) {
                Post p = posts.get(id);
                if (p != null) {
                    found.put(id, view(p, call.uid));
                }
            }
            res.setPostInfoMap(found);
            res.setResCode(OK);
            call.answer(res.uri(), res);
        }
    }

    /** QueryUserPostListReq 27562 -> QueryUserPostListRes 27818: one user's posts, newest first, from offset index. */
    private void userPosts(Server.Call call) throws InvalidProtocolData {
        QueryUserPostListReq req = call.decode(new QueryUserPostListReq());
        QueryUserPostListRes res = new QueryUserPostListRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(OK);
        synchronized (this) {
            List<Post> mine = new ArrayList<>();
            for (Post p : posts.descendingMap().values()) {
                if (p.info.getUid() == req.getUid()) {
                    mine.add(p);
                }
            }
            int from = Math.min(Math.max(req.getIndex(), 0), mine.size());
            int to = Math.min(from + Math.max(req.getSize(), 0), mine.size());
            for (Post p : mine.subList(from, to)) {
                res.getPostInfos().add(view(p, call.uid));
            }
            res.setNextIndex(to);
            res.setFinish(to >= mine.size() ? 1 : 0);
            call.answer(res.uri(), res);
        }
    }

    /** GetPostLikeNumReq 938 -> GetPostLikeNumRes 1194: likes of each post and whether the sender is among them. */
    private void likeNums(Server.Call call) throws InvalidProtocolData {
        GetPostLikeNumReq req = call.decode(new GetPostLikeNumReq());
        GetPostLikeNumRes res = new GetPostLikeNumRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(OK);
        synchronized (this) {
            for (Long id : req.getPostIds()) {
                Post p = posts.get(id);
                if (p != null) {
                    LikeInfo like = new LikeInfo();
                    like.setLikeNum(p.likers.size());
                    like.setILike(p.likers.contains(call.uid) ? 1 : 0);
                    res.getMapLikeNum().put(id, like);
                }
            }
        }
        call.answer(res.uri(), res);
    }

    /**
     * GetPostCommentNumReq 426 -> GetPostCommentNumRes 682. Comments are written on the post's
     * detail page (a Flutter page, not run here), so no post has any yet.
     */
    private void commentNums(Server.Call call) throws InvalidProtocolData {
        GetPostCommentNumReq req = call.decode(new GetPostCommentNumReq());
        GetPostCommentNumRes res = new GetPostCommentNumRes();
        res.setSeqId(req.getSeqId());
        res.setResCode(OK);
        synchronized (this) {
            for (Long id : req.getPostIds()) {
                if (posts.containsKey(id)) {
                    res.getMapCommentNum().put(id, 0);
                }
            }
        }
        call.answer(res.uri(), res);
    }

    /** BatchQueryBestCommentReq 5034 -> BatchQueryBestCommentRes 5290: no post has comments (see commentNums). */
    private void bestComments(Server.Call call) throws InvalidProtocolData {
        BatchQueryBestCommentReq req = call.decode(new BatchQueryBestCommentReq());
        BatchQueryBestCommentRes res = new BatchQueryBestCommentRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        synchronized (this) {
            for (Long id : req.getPostIds()) {
                if (posts.containsKey(id)) {
                    res.getPostToTopComments().put(id, new ArrayList<HighPraiseComment>());
                }
            }
        }
        call.answer(res.uri(), res);
    }

    /** BatchQueryCommentReq 4522 -> BatchQueryCommentRes 4778: no comment exists (see commentNums). */
    private void comments(Server.Call call) throws InvalidProtocolData {
        BatchQueryCommentReq req = call.decode(new BatchQueryCommentReq());
        BatchQueryCommentRes res = new BatchQueryCommentRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        res.setComments(new LinkedHashMap<Long, PostCommentDetail>());
        call.answer(res.uri(), res);
    }

    /** PostLikeReq 1962 -> PostLikeRes 2218: op 1 likes, 0 takes the like back (likeType 0: a post). */
    private void like(Server.Call call) throws InvalidProtocolData {
        PostLikeReq req = call.decode(new PostLikeReq());
        PostLikeRes res = new PostLikeRes();
        res.setSeqId(req.getSeqId());
        synchronized (this) {
            Post p = req.getLikeType() == 0 ? posts.get(req.getObjId()) : null;
            if (p == null) {
                res.setRescode(NOT_FOUND);
            } else {
                long author = p.info.getUid();
                List<InteractionMsg> told = interactions.computeIfAbsent(author, k -> new ArrayList<>());
                if (req.getOp() == 1) {
                    if (p.likers.add(call.uid) && author != call.uid) {
                        InteractionMsg like = new InteractionMsg();
                        like.setFromUid(call.uid);
                        like.setInteractionType(1);
                        like.setMyObjType(1);
                        like.setMyObjId(p.info.getPostId());
                        like.setCreateAt(System.currentTimeMillis() * 1000); // microseconds, as the list shows it
                        told.add(like);
                    }
                } else if (p.likers.remove(call.uid)) {
                    told.removeIf(m -> m.getFromUid() == call.uid && m.getMyObjId() == p.info.getPostId() && m.getInteractionType() == 1);
                }
                res.setRescode(OK);
            }
        }
        call.answer(res.uri(), res);
    }

    /** VoteOnReq 28074 -> VoteOnRes 28330: one vote per user on a post's poll, counted on its option. */
    private void vote(Server.Call call) throws InvalidProtocolData {
        VoteOnReq req = call.decode(new VoteOnReq());
        VoteOnRes res = new VoteOnRes();
        res.setSeqId(req.getSeqId());
        synchronized (this) {
            Post p = posts.get(req.getPostId());
            VoteOption option = null;
            if (p != null) {
                for (VoteOption o : p.info.getVote().getOptions()) {
                    if (o.getOptionId() == req.getOptionId()) {
                        option = o;
                    }
                }
            }
            if (option == null) {
                res.setResCode(NOT_FOUND);
                res.setMsg("no such poll option");
            } else if (p.votes.containsKey(call.uid)) {
                res.setResCode(FORBIDDEN);
                res.setMsg("already voted");
            } else {
                p.votes.put(call.uid, req.getOptionId());
                option.setCount(option.getCount() + 1);
                p.info.getVote().setVotedTotal(p.info.getVote().getVotedTotal() + 1);
                res.setResCode(OK);
            }
        }
        call.answer(res.uri(), res);
    }

    /** DeletePostReq 26538 -> DeletePostRes 26794: only its author deletes a post. */
    private void deletePost(Server.Call call) throws InvalidProtocolData {
        DeletePostReq req = call.decode(new DeletePostReq());
        DeletePostRes res = new DeletePostRes();
        res.setSeqId(req.getSeqId());
        synchronized (this) {
            Post p = posts.get(req.getPostId());
            if (p == null) {
                res.setResCode(NOT_FOUND);
            } else if (p.info.getUid() != call.uid) {
                res.setResCode(FORBIDDEN);
            } else {
                posts.remove(req.getPostId());
                res.setResCode(OK);
            }
        }
        call.answer(res.uri(), res);
    }

    /** PostExposeReq 64170 -> PostExposeRes 64426: counts the posts shown. */
    private void exposePosts(Server.Call call) throws InvalidProtocolData {
        PostExposeReq req = call.decode(new PostExposeReq());
        synchronized (this) {
            for (Long id : req.getPostIds()) {
                Post p = posts.get(id);
                if (p != null) {
                    p.exposures++;
                    p.viewers.add(call.uid);
                }
            }
        }
        PostExposeRes res = new PostExposeRes();
        res.setAppId(req.getAppId());
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        call.answer(res.uri(), res);
    }

    /** MpCommunityPictureViewReq 30122 -> CommunityPictureViewRes 30378: counts a large-picture view. */
    private void pictureView(Server.Call call) throws InvalidProtocolData {
        MpCommunityPictureViewReq req = call.decode(new MpCommunityPictureViewReq());
        CommunityPictureViewRes res = new CommunityPictureViewRes();
        res.setSeqId(req.getSeqId());
        synchronized (this) {
            Post p = posts.get(req.getPostId());
            if (p == null) {
                res.setResCode(NOT_FOUND);
                res.setErrorMessage("post deleted");
            } else {
                p.pictureViews++;
                res.setResCode(OK);
            }
        }
        call.answer(res.uri(), res);
    }

    // ---- social cards ----

    /**
     * SendFriendCardReq 430 -> TimestampedRecord 686 (type 200, and in its long the new card's id, which
     * the card preview's publish reads as such: FriendsApiImpl.convertToUid): the card (its JSON content as the
     * publish page writes it; "Type" 1 is a group card, whose group chat ImService makes at once,
     * its publisher owning it: it waits for members, groupStatus 0).
     */
    private void sendCard(Server.Call call) throws InvalidProtocolData {
        SendFriendCardReq req = call.decode(new SendFriendCardReq());
        TimestampedRecord res = new TimestampedRecord();
        res.seqId = req.getSeqId();
        CardInfo card = new CardInfo();
        card.setOwnerUid(call.uid);
        card.setContent(req.getContent());
        card.setCreateAt(now());
        card.setUpdateAt(card.getCreateAt());
        card.setVersion(1);
        Map<String, String> extra = new HashMap<>();
        try {
            if (new JSONObject(req.getContent()).optInt("Type", 0) == 1) {
                extra.put(CardInfo.ExtraMapKey.KEY_GROUP_STATUS, "0");
            }
            synchronized (this) {
                card.setCardId(nextCardId++);
                card.setExtraMap(extra);
                cards.put(card.getCardId(), card);
                if (extra.containsKey(CardInfo.ExtraMapKey.KEY_GROUP_STATUS)) {
                    ImService.get().makeGroup(card.getCardId(), call.uid);
                }
            }
            res.type = OK;
            res.timestamp = card.getCardId();
        } catch (org.json.JSONException e) {
            res.type = 400;
        }
        call.answer(res.uri(), res);
    }

    /**
     * BatchGetFriendCardListReq 1966 -> BatchGetFriendCardListRes 2222: up to count cards of other
     * users, newest first, that this user's feed has not handed out in the current round; to a user
     * whose profile is incomplete (card_extra_complete 0) the last page says "complete it to see
     * more" (extern_limit_rescode 1); a complete profile's deck bears no mark, and the app ends it
     * (its empty item) on a page that brings no card it lacks. Asked again after the last page, a
     * new round begins.
     */
    private void cardFeed(Server.Call call) throws InvalidProtocolData {
        BatchGetFriendCardListReq req = call.decode(new BatchGetFriendCardListReq());
        BatchGetFriendCardListRes res = new BatchGetFriendCardListRes();
        res.seqId = req.seqId;
        res.resCode = OK;
        synchronized (this) {
            Set<Long> given = dealt.computeIfAbsent(call.uid, k -> new java.util.HashSet<>());
            List<CardInfo> left = new ArrayList<>();
            for (CardInfo c : cards.descendingMap().values()) {
                if (c.getOwnerUid() != call.uid && c.getStatus() == 0 && !given.contains(c.getCardId())) {
                    left.add(c);
                }
            }
            if (left.isEmpty() && !given.isEmpty()) {
                given.clear();
                for (CardInfo c : cards.descendingMap().values()) {
                    if (c.getOwnerUid() != call.uid && c.getStatus() == 0) {
                        left.add(c);
                    }
                }
            }
            for (CardInfo c : left.subList(0, Math.min(left.size(), Math.max(req.count, 0)))) {
                FriendCardFeedInfo f = new FriendCardFeedInfo();
                f.uid = c.getOwnerUid();
                f.cardId = c.getCardId();
                res.friendCardInfos.add(f);
                given.add(c.getCardId());
            }
            Users.User viewer = Users.get(call.uid);
            boolean complete = viewer != null && ProfileService.isComplete(viewer.info);
            if (!res.friendCardInfos.isEmpty() && left.size() <= req.count && !complete) {
                res.extras.put("extern_limit_rescode", "1");
            }
        }
        call.answer(res.uri(), res);
    }

    /** FriendCardIdsReq 2478 (card ids) -> CardInfoMapRes 2734: the cards that still exist. */
    private void cardInfos(Server.Call call) throws InvalidProtocolData {
        FriendCardIdsReq req = call.decode(new FriendCardIdsReq());
        CardInfoMapRes res = new CardInfoMapRes();
        res.seqId = req.seqId;
        res.resCode = OK;
        synchronized (this) {
            for (Long id : req.uids) {
                CardInfo c = cards.get(id);
                if (c != null) {
                    res.cardInfos.put(id, view(c, call.uid));
                }
            }
        }
        call.answer(res.uri(), res);
    }

    /** DeleteFriendCardReq 1454 -> DeleteFriendCardRes 1710: only its owner deletes a card. */
    private void deleteCard(Server.Call call) throws InvalidProtocolData {
        DeleteFriendCardReq req = call.decode(new DeleteFriendCardReq());
        DeleteFriendCardRes res = new DeleteFriendCardRes();
        res.setSeqId(req.getSeqId());
        synchronized (this) {
            CardInfo c = cards.get(req.getCardId());
            if (c == null) {
                res.setResCode(NOT_FOUND);
            } else if (c.getOwnerUid() != call.uid) {
                res.setResCode(FORBIDDEN);
            } else {
                cards.remove(req.getCardId());
                res.setResCode(OK);
            }
        }
        call.answer(res.uri(), res);
    }

    /** FriendCardExposureReq 0x69ae -> FriendCardExposureRes 0x6aae: counts each card shown. */
    private void exposeCards(Server.Call call) throws InvalidProtocolData {
        FriendCardExposureReq req = call.decode(new FriendCardExposureReq());
        synchronized (this) {
            for (FriendCardFeedInfo f : req.exposedCardInfos) {
                cardExposures.merge(f.cardId, 1, Integer::sum);
            }
        }
        FriendCardExposureRes res = new FriendCardExposureRes();
        res.seqId = req.seqId;
        res.rescode = OK;
        call.answer(res.uri(), res);
    }

    /** How many times the card was reported shown. */
    synchronized int cardExposures(long cardId) {
        return cardExposures.getOrDefault(cardId, 0);
    }

    /** GetOnlinePeopleReq 8107 -> GetOnlinePeopleRes 8363: users connected to linkd now. */
    private void online(Server.Call call) throws InvalidProtocolData {
        GetOnlinePeopleReq req = call.decode(new GetOnlinePeopleReq());
        GetOnlinePeopleRes res = new GetOnlinePeopleRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        res.setNum(Server.get().onlineCount());
        call.answer(res.uri(), res);
    }

    /** FireGetAdBannerReq 941 -> HelloGetAdBannerRes 1197 (success is code 0): the banners set for the business type, none. */
    private void banners(Server.Call call) throws InvalidProtocolData {
        FireGetAdBannerReq req = call.decode(new FireGetAdBannerReq());
        HelloGetAdBannerRes res = new HelloGetAdBannerRes();
        res.seqId = req.seqId;
        res.resCode = 0;
        call.answer(res.uri(), res);
    }

    // ---- anonymous question box ----

    /** GetAskAnonymouslySummaryReq 434 -> GetAskAnonymouslySummaryRes 690: no question asked to or by the user. */
    private void questionSummary(Server.Call call) throws InvalidProtocolData {
        GetAskAnonymouslySummaryReq req = call.decode(new GetAskAnonymouslySummaryReq());
        GetAskAnonymouslySummaryRes res = new GetAskAnonymouslySummaryRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        call.answer(res.uri(), res);
    }

    /** GetUserAnonymouslyMailInfoReq 946 -> GetUserAnonymouslyMailInfoRes 1202: the user's box, with no guide or picture set (404 for no such user). */
    private void questionBox(Server.Call call) throws InvalidProtocolData {
        GetUserAnonymouslyMailInfoReq req = call.decode(new GetUserAnonymouslyMailInfoReq());
        GetUserAnonymouslyMailInfoRes res = new GetUserAnonymouslyMailInfoRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(Users.get(req.getUid()) == null ? NOT_FOUND : OK);
        call.answer(res.uri(), res);
    }

    // ---- constellation bell ----

    /** ConstellationBellStatusReq 157614 -> ConstellationBellStatusRes 157870: type 1 turns the sender's bell on, 2 off, 3 asks (0: never set). */
    private void bellStatus(Server.Call call) throws InvalidProtocolData {
        ConstellationBellStatusReq req = call.decode(new ConstellationBellStatusReq());
        ConstellationBellStatusRes res = new ConstellationBellStatusRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        synchronized (this) {
            if (req.getType() == 1 || req.getType() == 2) {
                bells.put(call.uid, req.getType());
            } else if (req.getType() != 3) {
                res.setRescode(400);
            }
            res.setStatus(bells.getOrDefault(call.uid, 0));
        }
        call.answer(res.uri(), res);
    }

    /** Sign index (0 Capricorn .. 11 Sagittarius) of a packed birthday, as the app reads it; -1 without one. */
    private static int sign(Users.User user) {
        int birth = (int) number(user.info.get("age"));
        if (birth <= 0) {
            return -1;
        }
        int month = DateTimeHelper.getBirthMonth(birth);
        int[] firstDay = {22, 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23};
        int index = month % 12;
        return DateTimeHelper.getBirthDay(birth) < firstDay[index] ? (index + 11) % 12 : index;
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** How well two signs go together: the same element 90, earth with water or air with fire 80, else 60. */
    private static int score(int a, int b) {
        int ea = a % 4;
        int eb = b % 4;
        return ea == eb ? 90 : ea + eb == 2 || ea + eb == 4 ? 80 : 60;
    }

    /**
     * PullMatchFriendReq 158126 -> PullMatchFriendRes 158382: among the other users whose bell is
     * on and who have a birthday, the one whose sign goes best with the sender's and who has not
     * been matched with the sender yet; none left (or the sender's bell is off): finish 1.
     */
    private void bellMatch(Server.Call call) throws InvalidProtocolData {
        PullMatchFriendReq req = call.decode(new PullMatchFriendReq());
        PullMatchFriendRes res = new PullMatchFriendRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        res.setFinish(1);
        // no match: the two users are empty ones, which the wire form still carries
        for (sg.bigo.fire.contactinfoapi.UserExtraInfo empty : new sg.bigo.fire.contactinfoapi.UserExtraInfo[] {
                res.getMatchInfo().getMyUserInfo(), res.getMatchInfo().getMatchUserInfo()}) {
            empty.userBase = new sg.bigo.fire.contactinfoapi.UserBaseInfo();
            empty.userSchool = new sg.bigo.fire.contactinfoapi.UserSchoolInfo();
        }
        Users.User me = Users.get(call.uid);
        synchronized (this) {
            List<Long> matched = bellMatches.computeIfAbsent(call.uid, k -> new ArrayList<>());
            Users.User best = null;
            int bestScore = -1;
            int mine = me == null ? -1 : sign(me);
            if (mine >= 0 && bells.getOrDefault(call.uid, 0) == 1) {
                for (Map.Entry<Long, Integer> bell : new TreeMap<>(bells).entrySet()) {
                    Users.User other = Users.get(bell.getKey());
                    if (bell.getValue() != 1 || other == null || other.uid == call.uid || matched.contains(other.uid) || sign(other) < 0) {
                        continue;
                    }
                    int score = score(mine, sign(other));
                    if (score > bestScore) {
                        best = other;
                        bestScore = score;
                    }
                }
            }
            if (best != null) {
                matched.add(best.uid);
                MatchInfo match = new MatchInfo();
                match.setMyUserInfo(ProfileService.extraInfo(me));
                match.setMatchUserInfo(ProfileService.extraInfo(best));
                int birth = (int) number(best.info.get("age"));
                match.setConstellationName(DateTimeHelper.getConstellationByBirth(birth));
                match.setPairContent(DateTimeHelper.getConstellationByBirth((int) number(me.info.get("age")))
                        + "和" + match.getConstellationName() + "的契合度" + bestScore + "%");
                match.setMatchScore(bestScore);
                match.setMatchIndex(matched.size());
                res.setMatchInfo(match);
                res.setFinish(0);
            }
        }
        call.answer(res.uri(), res);
    }

    // ---- interactions ----

    /** GetInteractionNumReq 6058 -> InteractionNumRes: the sender's interactions, and those since they last listed them. */
    private void interactionNum(Server.Call call) throws InvalidProtocolData {
        GetInteractionNumReq req = call.decode(new GetInteractionNumReq());
        InteractionNumRes res = new InteractionNumRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        synchronized (this) {
            List<InteractionMsg> all = interactions.getOrDefault(call.uid, List.of());
            long seen = interactionsSeen.getOrDefault(call.uid, 0L);
            res.setInteractionAllNum(all.size());
            res.setInteractionNotReadNum((int) all.stream().filter(m -> m.getCreateAt() > seen).count());
            res.setTs(seen);
        }
        call.answer(res.uri(), res);
    }

    /** QueryInteractionReq 5546 -> QueryInteractionRes 5802: the sender's interactions, newest first, from offset; the first page marks all read. */
    private void interactionList(Server.Call call) throws InvalidProtocolData {
        QueryInteractionReq req = call.decode(new QueryInteractionReq());
        QueryInteractionRes res = new QueryInteractionRes();
        res.setSeqId(req.getSeqId());
        res.setRescode(OK);
        synchronized (this) {
            List<InteractionMsg> all = new ArrayList<>(interactions.getOrDefault(call.uid, List.of()));
            java.util.Collections.reverse(all);
            int from = Math.min(Math.max(req.getOffset(), 0), all.size());
            int to = Math.min(from + Math.max(req.getLimit(), 0), all.size());
            res.getInteractionList().addAll(all.subList(from, to));
            res.setOffset(to);
            if (from == 0) {
                interactionsSeen.put(call.uid, System.currentTimeMillis() * 1000);
            }
        }
        call.answer(res.uri(), res);
    }

    // ---- card chats ----

    /**
     * A card as this viewer gets it: a single card says whether its chat is still to grab
     * (chat_status 0) or the viewer grabbed it (1); a group card whether the viewer is in its
     * group chat (joinStatus), whether that chat waits, has opened or ended (groupStatus: the
     * group's status) and its members' avatars (AvatarInfo, a JSON array of their URLs).
     */
    private CardInfo view(CardInfo c, long viewer) {
        CardInfo v = new CardInfo();
        v.setCardId(c.getCardId());
        v.setOwnerUid(c.getOwnerUid());
        v.setCreateAt(c.getCreateAt());
        v.setUpdateAt(c.getUpdateAt());
        v.setStatus(c.getStatus());
        v.setVersion(c.getVersion());
        v.setContent(c.getContent());
        Map<String, String> extra = new HashMap<>(c.getExtraMap());
        if (extra.containsKey(CardInfo.ExtraMapKey.KEY_GROUP_STATUS)) {
            List<Long> members = ImService.get().members(c.getCardId());
            extra.put(CardInfo.ExtraMapKey.KEY_GROUP_STATUS, String.valueOf(ImService.get().status(c.getCardId())));
            extra.put(CardInfo.ExtraMapKey.KEY_JOIN_STATUS, members.contains(viewer) ? "1" : "0");
            org.json.JSONArray avatars = new org.json.JSONArray();
            for (long member : members) {
                Users.User user = Users.get(member);
                avatars.put(user == null ? "" : user.info.getOrDefault("avatar", ""));
            }
            extra.put(CardInfo.ExtraMapKey.KEY_AVATAR_INFO, avatars.toString());
        } else if (c.getOwnerUid() != viewer) {
            extra.put("chat_status", grabbed.getOrDefault(c.getCardId(), Set.of()).contains(viewer) ? "1" : "0");
        }
        v.setExtraMap(extra);
        return v;
    }

    /** The card of this id as this viewer gets it (see view), or null. */
    static CardInfo cardAsSeenBy(long cardId, long viewer) {
        FeedService s = current;
        synchronized (s) {
            CardInfo c = s.cards.get(cardId);
            return c == null ? null : s.view(c, viewer);
        }
    }

    /** CardUpdateChatStatusReq 4014 -> CardUpdateChatStatusRes 4270: the sender grabs a single card's chat. */
    private void grabChat(Server.Call call) throws InvalidProtocolData {
        CardUpdateChatStatusReq req = call.decode(new CardUpdateChatStatusReq());
        CardUpdateChatStatusRes res = new CardUpdateChatStatusRes();
        res.setSeqId(req.getSeqId());
        synchronized (this) {
            CardInfo c = cards.get(req.getCardId());
            if (c == null) {
                res.setRescode(NOT_FOUND);
            } else if (c.getOwnerUid() == call.uid || c.getExtraMap().containsKey(CardInfo.ExtraMapKey.KEY_GROUP_STATUS)) {
                res.setRescode(FORBIDDEN);
            } else {
                grabbed.computeIfAbsent(c.getCardId(), k -> new java.util.HashSet<>()).add(call.uid);
                res.setRescode(OK);
            }
        }
        call.answer(res.uri(), res);
    }

    /** CheckIsGroupMemberReq 163246 -> CheckIsGroupMemberRes 163502: whether the sender is in a group card's chat. */
    private void groupMember(Server.Call call) throws InvalidProtocolData {
        CheckIsGroupMemberReq req = call.decode(new CheckIsGroupMemberReq());
        CheckIsGroupMemberRes res = new CheckIsGroupMemberRes();
        res.setSeqId(req.getSeqId());
        synchronized (this) {
            res.setRescode(cards.containsKey(req.getGroupChatId()) ? OK : NOT_FOUND);
        }
        res.setMember(ImService.get().members(req.getGroupChatId()).contains(call.uid) ? 1 : 0);
        call.answer(res.uri(), res);
    }

    // ---- read by ProfileService (each user's own cards on their profile)

    /** Runs the action on the social cards by id, holding the service's lock (as its handlers change them). */
    static <T> T withCards(java.util.function.Function<TreeMap<Long, CardInfo>, T> action) {
        FeedService s = current;
        synchronized (s) {
            return action.apply(s.cards);
        }
    }
}
