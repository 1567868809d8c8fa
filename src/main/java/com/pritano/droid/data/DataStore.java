/*
 * Indexes the records of one decoded DataHolder message into fourteen per-type hash maps and
 * rebuilds serialized holders from them. Each nested ReferenceMap subclass supplies three hooks:
 * how to get a record's key, which holder list to read, and which builder call writes the records
 * back. The shared base class turns these hooks into copyFrom, copyTo and mergeFrom. The
 * constructor fills every map from one holder, and the getters then look records up by id or key.
 * The getEncoded...Box methods gather a record and the photos, logos, brand or user it points to
 * into a fresh holder and return its serialized bytes.
 */
package com.pritano.droid.data;

import com.pritano.droid.base.Proto;
import com.pritano.droid.base.Proto.Album;
import com.pritano.droid.base.Proto.Blink;
import com.pritano.droid.base.Proto.Brand;
import com.pritano.droid.base.Proto.Channel;
import com.pritano.droid.base.Proto.Chop;
import com.pritano.droid.base.Proto.DataHolder;
import com.pritano.droid.base.Proto.Image;
import com.pritano.droid.base.Proto.Logo;
import com.pritano.droid.base.Proto.Photo;
import com.pritano.droid.base.Proto.Post;
import com.pritano.droid.base.Proto.Reply;
import com.pritano.droid.base.Proto.Salon;
import com.pritano.droid.base.Proto.Sticker;
import com.pritano.droid.base.Proto.Topic;
import com.pritano.droid.base.Proto.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class DataStore {
    /**
     * The maps are protected so the box classes in this package can hand one back from
     * getReferenceMap, as PostBox does with postMap and ReplyBox with replyMap.
     */
    protected PostReference postMap = new PostReference();
    protected ReplyReference replyMap = new ReplyReference();
    protected PhotoReference photoMap = new PhotoReference();
    protected UserReference userMap = new UserReference();
    protected LogoReference logoMap = new LogoReference();
    protected BrandReference brandMap = new BrandReference();
    protected ImageReference imageMap = new ImageReference();
    protected StickerReference stickerMap = new StickerReference();
    protected BlinkReference blinkMap = new BlinkReference();
    protected ChopReference chopMap = new ChopReference();
    protected AlbumReference albumMap = new AlbumReference();
    protected TopicReference topicMap = new TopicReference();
    protected ChannelReference channelMap = new ChannelReference();
    protected SalonReference salonMap = new SalonReference();

    /**
     * Holds the same fourteen maps in a fixed slot order, so mergeFrom can pair slot i of two
     * stores. The order differs from the field order but is the same in every instance, so each
     * pair always holds the same subclass.
     */
    private final ReferenceMap<?, ?>[] refsArray = new ReferenceMap<?, ?>[] { postMap, replyMap, photoMap, userMap,
            logoMap, brandMap, imageMap, stickerMap, chopMap, albumMap, topicMap, blinkMap, channelMap, salonMap };
    /**
     * A list view over refsArray, used by the constructor and copyTo to visit every map.
     */
    private final List<ReferenceMap<?, ?>> references = Arrays.asList(refsArray);

    /**
     * Fills each map from its matching list in the holder. A key that repeats within one list
     * keeps only its last record, because putItem overwrites.
     */
    public DataStore(Proto.DataHolder dataHolder) {
        for (ReferenceMap<?, ?> refer : references) {
            refer.copyFrom(dataHolder);
        }
    }

    /**
     * Adds every record of another store into this one, map by map. On a shared key the record
     * from that replaces ours, and that itself is only read.
     */
    public void mergeFrom(DataStore that) {
        for (int i = 0; i < refsArray.length; i++)
            refsArray[i].mergeFrom(that.refsArray[i]);
    }

    /**
     * Appends each map's records to the builder's list for that type. Records come out in HashMap
     * iteration order, not the order they arrived in.
     */
    public void copyTo(DataHolder.Builder builder) {
        for (ReferenceMap<?, ?> refer : references) {
            refer.copyTo(builder);
        }
    }

    public Album getAlbumById(long albumid) {
        return albumMap.get(albumid);
    }
    
    public Topic getTopicById(long topicid) {
        return topicMap.get(topicid);
    }

    public Proto.Post getPostById(long pid) {
        return postMap.get(pid);
    }
    
    public Proto.Channel getChannelById(String cid) {
        return channelMap.get(cid);
    }
    
    /**
     * Salons are keyed by their string id, so the long is turned into decimal text: sid 42 looks
     * up "42", and a stored id "042" would not match.
     */
    public Proto.Salon getSalonById(long sid) {
        return salonMap.get(String.valueOf(sid));
    }

    /**
     * Returns the post's photos in the order of its photo keys and leaves out keys with no stored
     * photo.
     */
    public List<Photo> getPostPhotos(Post post) {
        return getPhotoByKeys(post.getPhotoKeyList());
    }

    /**
     * Returns null for an unknown pid. Otherwise the holder gets the post and its stored photos,
     * and then, only if the post's uid has a stored user, that user's photo, the post's brand and
     * the brand's thumbnail logo when each is present, plus the user itself.
     */
    public byte[] getEncodedPostBoxOfPost(long pid) {

        Proto.Post post;
        Proto.User owner;
        Proto.Brand brand;
        Proto.Logo logo;
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();

        post = getPostById(pid);
        if (post == null)
            return null;
        builder.addPost(post);

        // fill out photos belong to the post
        builder.addAllPhoto(getPostPhotos(post));

        // fill out user
        owner = getUserById(post.getUid());
        // Returning here also leaves out the brand, even when one is stored for the post.
        if (owner == null) {
            return builder.build().toByteArray();
        }
        // getPhotoByKey throws IllegalArgumentException if the user's photo key is null.
        Photo ownerPhoto = getPhotoByKey(owner.getPhotoKey());
        if (ownerPhoto != null)
            builder.addPhoto(ownerPhoto);

        // fill out brand
        brand = getBrandById(post.getBrandId());
        if (brand != null) {
            builder.addBrand(brand);

            // fill out logo
            logo = getBrandLogoThumb(brand);
            if (logo != null) {
                builder.addLogo(logo);
            }
        }

        // The owner is added only on this path, after the brand and logo.
        builder.addUser(owner);
        return builder.build().toByteArray();
    }

    public Photo getPhotoByKey(String photoKey) {
        // HashMap itself accepts a null key, so this check is what makes null an error; an unknown
        // key just gives null.
        if (photoKey == null)
            throw new IllegalArgumentException("Null pointer photoKey");
        return photoMap.get(photoKey);
    }
    
    public Image getImageByKey(String imageKey) {
        if (imageKey == null)
            throw new IllegalArgumentException("Null pointer imageKey");
        return imageMap.get(imageKey);
    }
    
    public Sticker getStickerById(long id) {
        return stickerMap.get(id);
    }
    
    public Blink getBlinkById(long id) {
        return blinkMap.get(id);
    }

    /**
     * Keeps both the order and the repeats of keys: keys [a, b, a] with no photo under b give
     * [photo a, photo a]. A null key throws through getPhotoByKey.
     */
    public List<Photo> getPhotoByKeys(List<String> keys) {
        Photo photo;
        List<Photo> photos = new ArrayList<Photo>();
        for (String key : keys) {
            photo = getPhotoByKey(key);
            if (photo != null)
                photos.add(photo);
        }
        return photos;
    }

    public User getUserById(long uid) {
        return userMap.get(uid);
    }

    /**
     * Replies are keyed by their string rid, so replyId 7 looks up "7".
     */
    public Reply getReplyByReplyId(long replyId) {
        return replyMap.get(String.valueOf(replyId));
    }

    public Reply getReplyByReplyId(String replyId) {
        return replyMap.get(replyId);
    }
    
    public Chop getChopById(long chopid) {
        return chopMap.get(chopid);
    }

    /**
     * Either branch leaves uid mapped to user. The given uid is the key, not user.getUid().
     */
    public void setUserById(long uid, User user) {
        if (userMap.containsKey(uid)) {
            userMap.remove(uid);
            userMap.put(uid, user);
        } else {
            userMap.put(uid, user);
        }
    }

    /**
     * Holder with the user and the photo under its photo key when present. Returns null for an unknown uid.
     */
    public byte[] getEncodedUserBoxOfUser(long uid) {
        User user;

        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();

        user = getUserById(uid);
        if (user == null)
            return null;
        builder.addUser(user);

        Photo userPhoto = getPhotoByKey(user.getPhotoKey());
        if (userPhoto != null)
            builder.addPhoto(userPhoto);

        return builder.build().toByteArray();
    }

    public Logo getLogoByKey(String logoKey) {
        if (logoKey == null)
            throw new IllegalArgumentException("Null pointer logoKey");
        return logoMap.get(logoKey);
    }

    /**
     * Same order-keeping and skipping rules as getPhotoByKeys, applied to logos.
     */
    public List<Logo> getLogoByKeys(List<String> keys) {
        Logo logo;
        List<Logo> logos = new ArrayList<Logo>();
        for (String key : keys) {
            logo = getLogoByKey(key);
            if (logo != null)
                logos.add(logo);
        }
        return logos;
    }

    public Brand getBrandById(long bid) {
        return brandMap.get(bid);
    }

    /**
     * Both brand logo lookups throw IllegalArgumentException through getLogoByKey if the brand's
     * key is null.
     */
    public Logo getBrandLogo(Brand brand) {
        return getLogoByKey(brand.getLogo());
    }

    public Logo getBrandLogoThumb(Brand brand) {
        return getLogoByKey(brand.getLogoThumb());
    }

    /**
     * Holder with the brand, its full logo and its thumbnail logo when present. Returns null for an unknown id.
     */
    public byte[] getEncodedBrandBoxOfBrand(long bid) {
        Proto.DataHolder.Builder builder = Proto.DataHolder.newBuilder();

        Brand brand = getBrandById(bid);
        if (brand == null)
            return null;
        builder.addBrand(brand);

        Logo fullLogo = getBrandLogo(brand);
        if (fullLogo != null)
            builder.addLogo(fullLogo);
        // If the logo and thumbnail keys are equal, the same logo is added to the holder twice.
        Logo thumbLogo = getBrandLogoThumb(brand);
        if (thumbLogo != null)
            builder.addLogo(thumbLogo);
        return builder.build().toByteArray();
    }

    /**
     * Keys blinks by their long id. Each sibling class below follows the same three-hook pattern
     * for its own record type.
     */
    private static class BlinkReference extends ReferenceMap<Long, Blink> {
        private static final long serialVersionUID = 6506311106013337032L;

        @Override
        protected Long key(Blink item) {
            return item.getId();
        }
        
        @Override
        protected List<Blink> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getBlinkList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllBlink(values());
        }
    }
    
    private static class StickerReference extends ReferenceMap<Long, Sticker> {
        private static final long serialVersionUID = 6506311106013337032L;

        @Override
        protected Long key(Sticker item) {
            return item.getId();
        }

        @Override
        protected List<Sticker> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getStickerList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllSticker(values());
        }
    }
    
    private static class ImageReference extends ReferenceMap<String, Image> {
        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllImage(values());
        }

        @Override
        protected String key(Image image) {
            return image.getKey();
        }

        @Override
        protected List<Image> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getImageList();
        }
    }
    
    private static class LogoReference extends ReferenceMap<String, Logo> {
        private static final long serialVersionUID = -4135381183827027302L;

        @Override
        protected String key(Logo logo) {
            return logo.getKey();
        }

        @Override
        protected List<Logo> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getLogoList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllLogo(values());
        }
    }
    
    private static class PhotoReference extends ReferenceMap<String, Photo> {
        private static final long serialVersionUID = 6563375211680944081L;

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllPhoto(values());
        }

        @Override
        protected String key(Photo photo) {
            return photo.getKey();
        }

        @Override
        protected List<Photo> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getPhotoList();
        }
    }
    
    /**
     * The private constructor still lets DataStore create the map, since this is a nested member
     * class of DataStore.
     */
    static class AlbumReference extends ReferenceMap<Long, Album> {
        private static final long serialVersionUID = 8087207095290101900L;

        private AlbumReference() {}

        @Override
        protected Long key(Album album) {
            return album.getId();
        }

        @Override
        protected List<Album> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getAlbumList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllAlbum(values());
        }
    }

    static class ChopReference extends ReferenceMap<Long, Chop> {
        private static final long serialVersionUID = 4843047184148102899L;

        private ChopReference() {}

        @Override
        protected Long key(Chop chop) {
            return chop.getId();
        }

        @Override
        protected List<Chop> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getChopList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllChop(values());
        }
    }
    
    /**
     * Salon keys are strings, so numeric lookups go through String.valueOf, as in getSalonById.
     */
    static class SalonReference extends ReferenceMap<String, Salon> {
        private static final long serialVersionUID = 40L;

        private SalonReference() {}

        @Override
        protected String key(Salon item) {
            return item.getId();
        }

        @Override
        protected List<Salon> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getSalonList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllSalon(values());
        }
    }
    
    static class ChannelReference extends ReferenceMap<String, Channel> {
        private static final long serialVersionUID = 3L;

        private ChannelReference() {}

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllChannel(values());
        }

        @Override
        protected String key(Channel channel) {
            return channel.getId();
        }
        
        @Override
        protected List<Channel> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getChannelList();
        }
    }
    
    static class TopicReference extends ReferenceMap<Long, Topic> {
        private static final long serialVersionUID = 183187943657690485L;

        private TopicReference() {}

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllTopic(values());
        }

        @Override
        protected Long key(Topic topic) {
            return topic.getId();
        }

        @Override
        protected List<Topic> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getTopicList();
        }
    }
    /**
     * Users are keyed by uid, the key getUserById and setUserById use.
     */
    static class UserReference extends ReferenceMap<Long, User> {
        private static final long serialVersionUID = -3693989928150446900L;

        private UserReference() {}

        @Override
        protected Long key(User user) {
            return user.getUid();
        }

        @Override
        protected List<User> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getUserList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllUser(values());
        }
    }
    
    /**
     * Keyed by the string rid, which is why both getReplyByReplyId overloads end in a string
     * lookup.
     */
    static class ReplyReference extends ReferenceMap<String, Reply> {
        private static final long serialVersionUID = 183187943657690485L;

        private ReplyReference() {}

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllReply(values());
        }

        @Override
        protected String key(Reply reply) {
            return reply.getRid();
        }

        @Override
        protected List<Reply> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getReplyList();
        }
    }
    
    static class BrandReference extends ReferenceMap<Long, Brand> {
        private static final long serialVersionUID = 554771471814936761L;

        private BrandReference() {}

        @Override
        protected Long key(Brand brand) {
            return brand.getId();
        }

        @Override
        protected List<Brand> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getBrandList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllBrand(values());
        }
    }

    static class PostReference extends ReferenceMap<Long, Post> {
        private static final long serialVersionUID = 8576351691586656173L;

        private PostReference() {}

        @Override
        protected Long key(Post post) {
            return post.getId();
        }

        @Override
        protected List<Post> itemsOfHolder(DataHolder dataHolder) {
            return dataHolder.getPostList();
        }

        @Override
        public void copyTo(DataHolder.Builder builder) {
            builder.addAllPost(values());
        }
    }

    /**
     * A HashMap from a record's key to the record. Putting a record under a key that is already
     * present replaces the old record, so the latest record wins.
     */
    static abstract class ReferenceMap<K, V> extends HashMap<K, V> {
        private static final long serialVersionUID = 4662847094748384225L;

        protected abstract K key(V item);

        protected abstract List<V> itemsOfHolder(DataHolder dataHolder);

        public abstract void copyTo(DataHolder.Builder builder);

        /**
         * Returns the record previously stored under the same key, or null if there was none.
         */
        public V putItem(V item) {
            return put(key(item), item);
        }

        /**
         * This overloads, not overrides, HashMap.putAll(Map), since it takes a Collection. Each
         * item is keyed through putItem.
         */
        public void putAll(Collection<V> items) {
            for (V item : items) {
                putItem(item);
            }
        }

        public void copyFrom(DataHolder dataHolder) {
            putAll(itemsOfHolder(dataHolder));
        }

        /**
         * The unchecked cast holds only when that is the same subclass as this;
         * DataStore.mergeFrom pairs maps by slot so that it does. The cast is not checked at run
         * time, so a mismatch would surface later as a ClassCastException inside key().
         */
        public void mergeFrom(ReferenceMap<?, ?> that) {
            @SuppressWarnings("unchecked")
            Collection<V> v = (Collection<V>) that.values();
            putAll(v);
        }
    }
}
