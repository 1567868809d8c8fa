package com.pritano.droid;

import java.util.Observable;
import java.util.Observer;

/**
 * Holds the latest notification counts. Each setMessageNumber call replaces all four values and
 * notifies observers once.
 */
public class NotificationObservable extends Observable {
	private int total = 0;
	private boolean hasNew;
	private int replyNum = 0;
	private int noticeNum;
	private int likeNum = 0;
	private int postNum;
	
	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
	}

    public void setMessageNumber(boolean hasNew, int noticeNum, int replyNum, int postNum){
    	this.hasNew = hasNew;
    	this.noticeNum = noticeNum;
    	this.replyNum = replyNum;
    	this.postNum = postNum;
		// notifyObservers() does nothing unless setChanged() is called first.
		setChanged();
		notifyObservers();
    }
    
    public boolean isHasNew() {
		return hasNew;
	}

	public int getNoticeNum() {
		return noticeNum;
	}

	public int getPostNum() {
		return postNum;
	}

	public int getTotalMessageCount() {
		return total;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public int getLikeNum() {
		return likeNum;
	}
	
    public static enum MessageType{
    	FOLLOW, REPLY, NOTIFICATION, NONE
    }
}
