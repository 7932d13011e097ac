/*
 * Maps a model class to the list row holder that can display it. The choice is a chain of exact
 * Class.equals tests, so a subclass of a listed model does not match its parent's entry, and any
 * unlisted class yields null. Two external friend model classes share ExternalFriendHolder.
 */
package com.ixravex.getfitplus.placeholder;

import com.ixravex.getfitplus.models.FacebookFriendModel;
import com.ixravex.getfitplus.models.FoodModel;
import com.ixravex.getfitplus.models.FriendsInvitationModel;
import com.ixravex.getfitplus.models.GoogleFriendModel;
import com.ixravex.getfitplus.models.GroupsModel;
import com.ixravex.getfitplus.models.InvitedByEmailModel;
import com.ixravex.getfitplus.models.InvitedMemberModel;
import com.ixravex.getfitplus.models.MessageModel;
import com.ixravex.getfitplus.models.MyCompoModel;
import com.ixravex.getfitplus.models.NewsFeedModel;
import com.ixravex.getfitplus.models.QueueModel;
import com.ixravex.getfitplus.models.RankingListModel;
import com.ixravex.getfitplus.models.SimpleGroupsModel;
import com.ixravex.getfitplus.models.TrainersModel;

public abstract class PlaceHolderFactory<E> {


    /**
     * Each call builds a new holder, and the caller must still call setArguments and
     * setCallbackBtnClick on it. With the raw PlaceHolder return type, the compiler does not check
     * that elements later passed to displayElement match the holder's model type, so a mismatch
     * shows up only as a runtime cast failure. A null _clss throws NullPointerException on the
     * first equals call.
     */
    public static <E> PlaceHolder createHolder(Class<E> _clss) {
        return _clss.equals(GroupsModel.class) ? new GroupsHolder() :
                _clss.equals(FriendsInvitationModel.class) ? new GetFitFriendsHolder() :
                        _clss.equals(SimpleGroupsModel.class) ? new SimpleGroupHolder() :
                                _clss.equals(FacebookFriendModel.class) ? new ExternalFriendHolder() :
                                        _clss.equals(GoogleFriendModel.class) ? new ExternalFriendHolder() :
                                                _clss.equals(InvitedByEmailModel.class) ? new InvitedByEmailHolder() :
                                                        _clss.equals(MessageModel.class) ? new MessageHolder() :
                                                                _clss.equals(QueueModel.class) ? new QueueHolder() :
                                                                        _clss.equals(InvitedMemberModel.class) ? new InvitedMemberHolder() :
                                                                                _clss.equals(FoodModel.class) ? new FoodHolder() :
                                                                                        _clss.equals(NewsFeedModel.class) ? new NewsFeedHolder() :
                                                                                                _clss.equals(MyCompoModel.class) ? new MyCompoHolder() :
                                                                                                        _clss.equals(RankingListModel.class) ? new RankListHolder() :
                                                                                                                _clss.equals(TrainersModel.class) ? new TrainerHolder() : null;


    }
}
