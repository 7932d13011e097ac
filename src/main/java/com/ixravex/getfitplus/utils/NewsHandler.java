/*
 * Turns a tapped news-feed item into an action chosen by its type string. The action is a fragment
 * switch through the calling activity's makeTransaction, a single-choice answer dialog, or a group
 * invite dialog. The invite, hof, newGroupMessage and queue types first fetch the item's
 * attachment with RestClientService.getAttachmentNews and act only inside the success callback,
 * using the attachment's "group" object. Fragment arguments main_fragment_index and
 * child_fragment_index pick which tabs the opened fragment starts on. Types not listed here, and
 * challengeAccepted, challengeRejected and text, do nothing.
 */
package com.ixravex.getfitplus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.BaseFragmentActivity;
import com.ixravex.getfitplus.dialog.InviteAcceptDialog;
import com.ixravex.getfitplus.fragments.CaloriesWaterFragment;
import com.ixravex.getfitplus.fragments.CompetitionsFragment;
import com.ixravex.getfitplus.fragments.GroupSelectedTabFragment;
import com.ixravex.getfitplus.fragments.TrainerFragment;
import com.ixravex.getfitplus.models.NewsFeedModel;
import com.ixravex.getfitplus.restservice.RestClientService;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Util class to handle the action
 * of a news item depending on its type
 */
public final class NewsHandler {
    /**
     * Handle job of news
     *
     * @param _callingActivity The calling activity which will handle the action
     * @param _newsModel       The news parameters
     */
    public static void handleNews(final BaseFragmentActivity _callingActivity, final NewsFeedModel _newsModel) {
        // ---------------- Competitions and challenges
        if (_newsModel.getType().equals("challenge")) {
            // Opens the competitions fragment with main index 1 and child index 0, the only branch
            // that uses main index 1 there.
            navigateToChallenges(_callingActivity);
        }
        // no action
        else if (_newsModel.getType().equals("challengeAccepted")) {
        }
        // no action
        else if (_newsModel.getType().equals("challengeRejected")) {
        }
        else if (_newsModel.getType().equals("compoStarted")) {
            // Same tab pair (main 0, child 0) as compoGonnaLoose below, so both types land on the
            // same screen.
            navigateToRunningCompetitions(_callingActivity);
        }
        else if (_newsModel.getType().equals("compoEnded")) {
            // Differs from running competitions only by child index 1.
            navigateToFinishedCompetitions(_callingActivity);
        }


        // ---------------- Group
        else if (_newsModel.getType().equals("invite")) {
            // Asynchronous: the invite dialog appears only after the attachment request succeeds,
            // and on failure nothing beyond the callback's default failure handling happens.
            getGroupInviteAttachment(_callingActivity, _newsModel.getID());
        }
        else if (_newsModel.getType().equals("newGroupMessage")) {
            // The news item's own ID is passed, not a group ID; the group ID is resolved later
            // from the attachment response.
            navigateToMessageFragment(_callingActivity, _newsModel.getID());
        }
        else if (_newsModel.getType().equals("hof")) {
            navigateToRankList(_callingActivity, _newsModel.getID());
        }
        else if (_newsModel.getType().equals("compoGonnaLoose")) {
            navigateToRunningCompetitions(_callingActivity);
        }


        // ---------------- News and Questions
        else if (_newsModel.getType().equals("question")) {
            // The answers list is passed as-is, and its order defines the item indexes the dialog
            // reports back.
            handleQuestionType(_callingActivity, _newsModel.getID(), _newsModel.getAnswers());
        }
        else if (_newsModel.getType().equals("queue")) {
            navigateToOffered(_callingActivity, _newsModel.getID());
        }
        // no action
        else if (_newsModel.getType().equals("text")) {
        }


        // ---------------- Trainer
        else if (_newsModel.getType().equals("chooseTrainer")) {
            // chooseTrainer opens the trainer fragment with no arguments, unlike the competition
            // and group screens.
            _callingActivity.makeTransaction(new TrainerFragment());
        }


        // ---------------- Water and Calories
        else if (_newsModel.getType().equals("waterNotReported")) {
            // waterNotReported and caloriesNotReported both open the same fragment without
            // arguments.
            _callingActivity.makeTransaction(new CaloriesWaterFragment());
        }
        else if (_newsModel.getType().equals("caloriesNotReported")) {
            _callingActivity.makeTransaction(new CaloriesWaterFragment());
        }
    }

    /**
     * Shows the answers as a single-choice list and posts the tapped answer's ID together with the
     * feed ID. The dialog is dismissed only when that post succeeds, so after a failed post it
     * stays open and the user can tap again, sending another request.
     */
    private static void handleQuestionType(final Context _context, final String _feedId, final List<NewsFeedModel.Answers> _answers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle(_context.getString(R.string.answer_the_question));
        // The checked index 0 only highlights the first answer; nothing is sent until an item is
        // tapped. Example: answers [A, B, C], the user taps B, _which is 1, and the ID of
        // _answers.get(1) is posted.
        builder.setSingleChoiceItems(getAnswers(_answers), 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface _dialog, int _which) {
                // _which indexes the array built by getAnswers, which keeps the list's order, so
                // get(_which) is the answer whose text was tapped.
                RestClientService.postReadNews(_feedId, _answers.get(_which).getID(), new RestClientService.Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonElements, Response response) {
                        super.success(jsonElements, response);
                        // Dismissal waits for the server's success so the question is not closed
                        // while its answer is still unsent.
                        _dialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                    }
                });
            }
        });
        // show returns at once, so handleNews finishes before any answer is chosen or posted.
        builder.show();
    }

    /**
     * Copies each answer's text into an array of the same length and order; an empty list yields
     * an empty array and so a dialog with no choices.
     */
    private static String[] getAnswers(List<NewsFeedModel.Answers> _answers) {
        String[] answers = new String[_answers.size()];
        for (int i = 0; i < _answers.size(); i++) {
            answers[i] = _answers.get(i).getText();
        }
        return answers;
    }

    /**
     * Fetches the invite's attachment and builds the accept/reject dialog from its "group" JSON
     * object. Each button reads the group ID from the clicked view's tag, not from this method's
     * arguments, then sends the accept or reject request and closes the dialog.
     */
    private static void getGroupInviteAttachment(final Context _context, final String _feedId) {
        RestClientService.getAttachmentNews(_feedId, new RestClientService.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                super.success(jsonElements, response);

                // The dialog receives the whole "group" object from the response; the attachment
                // must contain it for this line to succeed.
                final InviteAcceptDialog acceptionDialog = new InviteAcceptDialog(_context, jsonElements.get("group").getAsJsonObject());
                acceptionDialog.setAcceptClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _v) {
                        // The request is started before the dialog is dismissed; its result is
                        // reported later by a toast on _context, independent of the dialog.
                        handleGroupInvite(_context, (String) _v.getTag(), true);
                        acceptionDialog.dismiss();
                    }
                });
                acceptionDialog.setRejectClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View _v) {
                        // Same flow as accept, with false selecting the reject request.
                        handleGroupInvite(_context, (String) _v.getTag(), false);
                        acceptionDialog.dismiss();
                    }
                });
                acceptionDialog.show();

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    /**
     * Sends accept or reject for a group and reports the outcome with a short toast. On success a
     * toast appears only for HTTP status 200, so any other success status shows nothing.
     */
    private static void handleGroupInvite(final Context _context, final String _groupId, boolean _accept) {
        if (_accept) {
            RestClientService.acceptInvite(_groupId, new RestClientService.Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    super.success(jsonObject, response);
                    if (response.getStatus() == 200) {
                        Toast.makeText(_context, _context.getString(R.string.invitation_accepted), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    super.failure(retrofitError);
                    // A null response means no HTTP reply arrived, such as a network failure, so
                    // there is no status to inspect and the generic failure message is shown.
                    if (retrofitError.getResponse() == null) {
                        Toast.makeText(_context, _context.getString(R.string.invitation_acception_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        // Status 410 gets its own "already accepted" message; every other status
                        // gets the generic acceptance-failed message.
                        switch (retrofitError.getResponse().getStatus()) {
                            // already accepted
                            case 410:
                                Toast.makeText(_context, _context.getString(R.string.invitation_already_accepted), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(_context, _context.getString(R.string.invitation_acception_failed), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            });
        } else {
            RestClientService.rejectInvite(_groupId, new RestClientService.Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    super.success(jsonObject, response);
                    // Mirrors the accept branch: only status 200 produces the rejected toast.
                    if (response.getStatus() == 200) {
                        Toast.makeText(_context, _context.getString(R.string.invitation_rejected), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    super.failure(retrofitError);
                    // No response at all is reported with the same rejection-failed message as a
                    // response with an error status.
                    if (retrofitError.getResponse() == null) {
                        Toast.makeText(_context, _context.getString(R.string.invitation_rejection_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        // Every status, 410 included, shows the rejection-failed message.
                        switch (retrofitError.getResponse().getStatus()) {
                            case 410:
                                Toast.makeText(_context, _context.getString(R.string.invitation_rejection_failed), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(_context, _context.getString(R.string.invitation_rejection_failed), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            });
        }
    }

    // Running competitions
    private static void navigateToRunningCompetitions(final BaseFragmentActivity _callingActivity) {
        // Competitions screen on main tab 0, child tab 0.
        CompetitionsFragment competitionsFragment = new CompetitionsFragment();
        Bundle args = new Bundle();
        args.putInt("main_fragment_index", 0);
        args.putInt("child_fragment_index", 0);
        competitionsFragment.setArguments(args);
        _callingActivity.makeTransaction(competitionsFragment);
    }

    // Challenges
    private static void navigateToChallenges(final BaseFragmentActivity _callingActivity) {
        // Competitions screen on main tab 1, child tab 0.
        CompetitionsFragment competitionsFragment = new CompetitionsFragment();
        Bundle args = new Bundle();
        args.putInt("main_fragment_index", 1);
        args.putInt("child_fragment_index", 0);
        competitionsFragment.setArguments(args);
        _callingActivity.makeTransaction(competitionsFragment);
    }

    // Finished competitions
    private static void navigateToFinishedCompetitions(final BaseFragmentActivity _callingActivity) {
        // Competitions screen on main tab 0, child tab 1.
        CompetitionsFragment competitionsFragment = new CompetitionsFragment();
        Bundle args = new Bundle();
        args.putInt("main_fragment_index", 0);
        args.putInt("child_fragment_index", 1);
        competitionsFragment.setArguments(args);
        _callingActivity.makeTransaction(competitionsFragment);
    }

    // Ranklist fragment
    private static void navigateToRankList(final BaseFragmentActivity _callingActivity, String _feedId) {
        // Resolves the group from the news attachment, then opens the group screen on main tab 0
        // with no child index. The switch happens only in the success callback; a failed fetch
        // leaves the current screen unchanged.
        RestClientService.getAttachmentNews(_feedId, new RestClientService.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                super.success(jsonElements, response);
                // group.id is read as a string and passed under "group_id"; the attachment must
                // contain both the group object and its id.
                String id = jsonElements.get("group").getAsJsonObject().get("id").getAsString();
                GroupSelectedTabFragment groupSelectedTabFragment = new GroupSelectedTabFragment();
                Bundle args = new Bundle();
                args.putString("group_id", id);
                args.putInt("main_fragment_index", 0);
                groupSelectedTabFragment.setArguments(args);
                _callingActivity.makeTransaction(groupSelectedTabFragment);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    // Messages fragment
    private static void navigateToMessageFragment(final BaseFragmentActivity _callingActivity, String _feedId) {
        // Same attachment lookup as the rank list, but opens the group screen on main tab 1.
        RestClientService.getAttachmentNews(_feedId, new RestClientService.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                super.success(jsonElements, response);
                String id = jsonElements.get("group").getAsJsonObject().get("id").getAsString();
                GroupSelectedTabFragment groupSelectedTabFragment = new GroupSelectedTabFragment();
                Bundle args = new Bundle();
                args.putString("group_id", id);
                args.putInt("main_fragment_index", 1);
                groupSelectedTabFragment.setArguments(args);
                _callingActivity.makeTransaction(groupSelectedTabFragment);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }

    // Offered fragment
    private static void navigateToOffered(final BaseFragmentActivity _callingActivity, String _feedId) {
        // Same attachment lookup, opening the group screen on main tab 2 and child tab 1, the only
        // group navigation here that also sets a child index.
        RestClientService.getAttachmentNews(_feedId, new RestClientService.Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonElements, Response response) {
                super.success(jsonElements, response);
                String id = jsonElements.get("group").getAsJsonObject().get("id").getAsString();
                GroupSelectedTabFragment groupSelectedTabFragment = new GroupSelectedTabFragment();
                Bundle args = new Bundle();
                args.putString("group_id", id);
                args.putInt("main_fragment_index", 2);
                args.putInt("child_fragment_index", 1);
                groupSelectedTabFragment.setArguments(args);
                _callingActivity.makeTransaction(groupSelectedTabFragment);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
            }
        });
    }
}
