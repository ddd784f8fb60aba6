/*
 * Shows a list of games in a RecyclerView, where opening a future game's details needs sign-in and
 * a coin payment. setGameItems copies the incoming list and shows a hit-rate banner.
 * updateGameList then hands that copy to the adapter, and scrollToToday moves the list once.
 * Tapping a row runs checks against MainActivity state: network, sign-in, paid games and current
 * user. For an unpaid future game it charges coins locally and writes both the payment record and
 * the user to Firebase before unfolding the row. Every path casts getActivity() to MainActivity,
 * so the fragment must be hosted there.
 */
package com.welvarex.victoglobal;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welvarex.victoglobal.DB.GameInfoSet;
import com.welvarex.victoglobal.DB.GameItem;
import com.welvarex.victoglobal.DB.PaidGame;
import com.welvarex.victoglobal.DB.SQLiteHelper;
import com.welvarex.victoglobal.DB.UserItem;
import com.welvarex.victoglobal.DB.WordFactory;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AIFragment extends Fragment {
    /**
     * Heights in dp of a date row and a game row, used by scrollToToday to turn a row count into a
     * scroll distance.
     */
    private int DATEVIEW_HEIGHT = 28;
    private int VIEWHOLDER_HEIGHT = 174;
    /**
     * Coins charged to unlock one game.
     */
    private int ITEM_COST = 100;
    RecyclerView aiRecyclerView;
    RelativeLayout percentContainerInAI;
    TextView percentTextInAi;
    CommonRecyclerAdapter commonRecyclerAdapter;

    /**
     * Private copy made by setGameItems; positions from row clicks index it directly, so it is
     * assumed to line up with the list the adapter shows.
     */
    List<GameItem> gameItems;
    List<PaidGame> paidGames;
    Snackbar snackbar;
    SQLiteHelper sqLiteHelper;

    /**
     * Filled from MainActivity.curUser by checkPayment; the coin check, the deduction and the
     * upload all read it afterwards.
     */
    UserItem curUserItem;
    DatabaseReference mDatabase;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ai, container, false);
        aiRecyclerView = rootView.findViewById(R.id.aiRecyclerView);
        percentContainerInAI = rootView.findViewById(R.id.percentContainerInAI);
        percentTextInAi = rootView.findViewById(R.id.percentTextInAi);

        // The banner stays hidden until showPercentContainer finds a rate to show.
        percentContainerInAI.setVisibility(View.GONE);

        aiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        commonRecyclerAdapter = new CommonRecyclerAdapter(getActivity());
        aiRecyclerView.setAdapter(commonRecyclerAdapter);

        aiRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                RecyclerView.ViewHolder viewHolder = aiRecyclerView.getChildViewHolder(view);
                if (viewHolder instanceof CommonRecyclerAdapter.AIViewHolder) {
                    final CommonRecyclerAdapter.AIViewHolder aiViewHolder = (CommonRecyclerAdapter.AIViewHolder) aiRecyclerView.getChildViewHolder(view);
                    // Key of the tapped game, matched against paid game keys and stored with a new
                    // payment.
                    final int paymentKey = gameItems.get(position).getGameKey();

                    // An unfolded cell is folded again with no checks, and its coin label is set
                    // to "Free" as it folds.
                    if (!aiViewHolder.fc.isUnfolded()) {
                        if (((MainActivity) getActivity()).checkNetworkState()) {
                            // checkDatePassed is true when the game's date is later than now. Only
                            // such games go through sign-in and payment; earlier games unfold for
                            // anyone with a network.
                            if (checkDatePassed(position)) {
                                if (((MainActivity) getActivity()).curSignState) {
                                    if (checkPayment(paymentKey)) {
                                        // Already paid: fill the row's details before unfolding so
                                        // the opened cell shows them.
                                        aiViewHolder.updateUI(aiViewHolder, position);
                                        aiViewHolder.fc.toggle(false);
                                    } else {
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                        dialog.setTitle(getString(R.string.dialog_payment));
                                        dialog.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                // On OK, with enough coins, deduct locally and
                                                // upload; otherwise, including when no user is
                                                // loaded, open the store.
                                                if (checkCoinEnough(ITEM_COST)) {
                                                    payMoneyForGame(ITEM_COST);
                                                    uploadPaidData(aiViewHolder, paymentKey, position);
                                                } else {
                                                    Intent intentToStore = new Intent(getActivity(), StoreActivity.class);
                                                    startActivity(intentToStore);
                                                }
                                            }
                                        }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                            }
                                        }).show();
                                    }
                                } else {
                                    snackbar = Snackbar.make(aiRecyclerView, getString(R.string.dialog_please_sign_in), Snackbar.LENGTH_SHORT);
                                    snackbar.show();
                                }
                            } else {
                                aiViewHolder.updateUI(aiViewHolder, position);
                                aiViewHolder.fc.toggle(false);
                            }
                        } else {
                            snackbar = Snackbar.make(aiRecyclerView, getString(R.string.dialog_check_network), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } else {
                        aiViewHolder.coinAmountInGL.setText("Free");
                        aiViewHolder.fc.toggle(false);
                    }

                }
            }
        }));
        return rootView;
    }

    /**
     * True only if the loaded user has at least cost coins, e.g. 100 coins against a cost of 100
     * passes and 99 fails. With no user loaded the activity is recreated and false is returned.
     */
    private boolean checkCoinEnough(int cost) {
        boolean state = false;

        if (curUserItem != null) {
            int curUserCoin = curUserItem.getMoneyAmount();
            if (curUserCoin >= cost) state = true;
        } else {
            getActivity().recreate();
        }
        return state;
    }

    /**
     * Rebuilds the adapter's data from gameItems; call it after setGameItems so the copy is
     * current.
     */
    public void updateGameList() {
        GameInfoSet gameInfoSet = new GameInfoSet();
        gameInfoSet.setGameItem(gameItems);
        // Called again without setGameItems, the adapter already holds this list with its
        // headers: emptying it would list nothing, so it is only shown again.
        if (commonRecyclerAdapter.getGameInfoSet() != null
                && commonRecyclerAdapter.getGameInfoSet().getGameItem() == gameItems) {
            commonRecyclerAdapter.notifyDataSetChanged();
            return;
        }
        // The adapter holds an older list: it is emptied in place before the new set replaces it.
        if (commonRecyclerAdapter.getGameInfoSet() != null) {
            commonRecyclerAdapter.getGameInfoSet().getGameItem().clear();
        }
        commonRecyclerAdapter.setGameInfoSet(gameInfoSet);
        commonRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Null is ignored and leaves the previous list and banner unchanged. Otherwise the items are
     * copied, so later changes to the caller's list don't reach the fragment, and the hit-rate
     * banner is recomputed.
     */
    public void setGameItems(List<GameItem> gameItems) {
        if (gameItems != null) {
            this.gameItems = new ArrayList<>();
            this.gameItems.addAll(gameItems);

            showPercentContainer();
        }
    }

    /**
     * Compares the game date as a number with the current time in yyMMddHHmm digits, so both
     * values must use that digit layout for the comparison to follow time order.
     */
    private boolean checkDatePassed(int position) {
        Log.d("ASD", " gameItems.get(position).getGameTime() ;  " + gameItems.get(position).getGameTime());
        return gameItems.get(position).getGameDate() > getTodayDateInt();
    }

    /**
     * Current time as a ten-digit number made of two-digit year, month, day, hour and minute, so
     * numeric order matches time order within one century. Uses the default locale and time zone.
     */
    private long getTodayDateInt() {
        Date defaultDate = new Date();
        long defaultDateTime = defaultDate.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
        String defaultDateStr = format.format(defaultDateTime);
        return Long.valueOf(defaultDateStr);
    }

    /**
     * Also refreshes curUserItem from MainActivity, which the payment dialog relies on. Returns
     * true if any paid game in MainActivity's list has this key; a null list counts as unpaid.
     */
    private boolean checkPayment(int paymentKey) {
        curUserItem = ((MainActivity) getActivity()).curUser;
        if (((MainActivity) getActivity()).paidGames != null) {
            paidGames = ((MainActivity) getActivity()).paidGames;

            for (PaidGame game : paidGames) {
                Log.d("ASD", " game.getPaidGameKey()" + game.getPaidGameKey());
                if (game.getPaidGameKey() == paymentKey) {
                    Log.d("ASD", " 결제 정보 있음" + paymentKey);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only changes the in-memory user; the new balance reaches the server when uploadPaymentData
     * writes the whole user item. There is no floor check here, so checkCoinEnough must pass
     * first.
     */
    private void payMoneyForGame(int cost) {
        Log.d("ASD", "curUserItem.getMoneyAmount() : " + curUserItem.getMoneyAmount());
        curUserItem.setMoneyAmount(curUserItem.getMoneyAmount() - cost);
        Log.d("ASD", "코인을 차감합니다");
        Log.d("ASD", "curUserItem.getMoneyAmount() : " + curUserItem.getMoneyAmount());
    }

    /**
     * Set by the two upload callbacks, shared across taps and cleared by showAIData.
     */
    boolean successPaidData;
    boolean successUserData;

    private void uploadPaidData(final CommonRecyclerAdapter.AIViewHolder aiViewHolder, int paymentKey, int position) {
        PaidGame paidGame = new PaidGame();
        paidGame.setPaidGameKey(paymentKey);
        // Seconds since the epoch.
        paidGame.setTimeStamp(System.currentTimeMillis() / 1000L);

        uploadPaymentData(paidGame, aiViewHolder, position);
    }

    /**
     * Starts two independent writes: a new pushed entry under the user's paid games, and the full
     * user record with the reduced balance. Each success sets its flag and calls showAIData, so
     * the row unfolds only after the later of the two finishes.
     */
    public void uploadPaymentData(PaidGame paidGame, final CommonRecyclerAdapter.AIViewHolder aiViewHolder, final int position) {
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.child("paidUsers").child(curUserItem.getUserUID()).child("paidGame").push().setValue(paidGame)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("ASD", "Success Paid Data");
                        successPaidData = true;
                        showAIData(aiViewHolder, position);
                    }
                });
        mDatabase.child("users").child(curUserItem.getUserUID()).setValue(curUserItem)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("ASD", "Success User Data");
                        successUserData = true;
                        showAIData(aiViewHolder, position);
                    }
                });
    }


    /**
     * Runs after each upload success and acts only once both flags are true, then clears them for
     * the next purchase.
     */
    private void showAIData(CommonRecyclerAdapter.AIViewHolder aiViewHolder, int position) {
        if (successUserData && successPaidData) {
            aiViewHolder.updateUI(aiViewHolder, position);
            aiViewHolder.fc.toggle(false);
            successPaidData = false;
            successUserData = false;
        }
    }

    /**
     * Runs only while MainActivity.firstCreatedMain is false and then sets it, so the scroll
     * happens once.
     */
    public void scrollToToday() {
        if (!((MainActivity) getActivity()).firstCreatedMain) {
            ((MainActivity) getActivity()).firstCreatedMain = true;

            int todayPosition = 0;
            List<GameItem> gameItemList = commonRecyclerAdapter.gameInfoSet.getGameItem();
            Log.d("ASD", " gameItemList.size() : " + gameItemList.size());
            // Finds the index of the second item whose view-holder type is 1. If fewer than two
            // exist, todayPosition keeps the count found, 0 or 1.
            for (int i = 0; i < gameItemList.size(); i++) {
                if (gameItemList.get(i).getViewHolderType() == 1) {
                    ++todayPosition;
                    if (todayPosition == 2) {
                        todayPosition = i;
                        break;
                    }
                }
            }

            // Example: a second type-1 item at index 5 scrolls 28dp plus 4 rows of 174dp. With a
            // single type-1 item it scrolls only 28dp; with none it does not scroll.
            if (todayPosition >= 1) {
                int dateHeightPx = dpToPx(DATEVIEW_HEIGHT);
                int viewHolderHeightPx = dpToPx(VIEWHOLDER_HEIGHT);
                todayPosition = todayPosition - 1;
                int calculatedHeight = dateHeightPx + viewHolderHeightPx * todayPosition;
                aiRecyclerView.smoothScrollBy(0, calculatedHeight);
            }
        }
    }

    /**
     * Converts with the screen density and truncates, e.g. 28dp at density 2.0 gives 56px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Hit rate over games whose getComboHitMain is 0 or 1 (hits) or 2 (misses); other values are
     * not counted.
     */
    private void showPercentContainer() {
        int allGameCount = 0;
        int hitGame = 0;

        for (int i = 0; i < gameItems.size(); i++) {
            GameItem curGameItem = gameItems.get(i);

            int curComboHitMain = curGameItem.getComboHitMain();

            if(curComboHitMain == 0 || curComboHitMain == 1){
                allGameCount += 1;
                hitGame += 1;
            } else if(curComboHitMain == 2){
                allGameCount += 1;
            }
        }

        // The rate is scaled by 1000, truncated, then divided by 10, which keeps one decimal
        // without rounding up: 2 hits of 3 gives 666.66, then 666, then 66.6%.
        float hitPercent = (float) hitGame / allGameCount * 1000;

        float roundPercent = (int) hitPercent / 10.0F;
        String percentStr = String.valueOf(roundPercent) + "%";

        // The first and last entries of the selected date list give the range; a range starting
        // after now hides the banner.
        if (((MainActivity) getActivity()).selectedDate != null) {
            List<CalendarDay> calendarDays = ((MainActivity) getActivity()).selectedDate;
            long selectedStartTime = calendarDays.get(0).getDate().getTime();
            long selectedEndTime = calendarDays.get(calendarDays.size() - 1).getDate().getTime();

            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
            SimpleDateFormat format2 = new SimpleDateFormat("ddMMyy");


            String selectedDateStart = format.format(selectedStartTime);
            String selectedDateEnd = format.format(selectedEndTime);

            long selectedDateStartInt = Long.valueOf(selectedDateStart);
            long selectedDateEndInt = Long.valueOf(selectedDateEnd);

            if (selectedDateStartInt > getTodayDateInt()) {
                percentContainerInAI.setVisibility(View.GONE);
            } else {
                // With no counted games the banner stays hidden even for a past range.
                if (allGameCount == 0) {
                    percentContainerInAI.setVisibility(View.GONE);
                } else {
                    String finalDateStr;

                    // The label's end date is today when the range runs past now, else the range's
                    // last day. It is written as day, month text from WordFactory.getMonthStrEn
                    // and two-digit year.
                    if (selectedDateEndInt > getTodayDateInt()) {
                        Date todayDate = new Date();
                        finalDateStr = format2.format(todayDate.getTime());

                        WordFactory wordFactory = new WordFactory(getActivity());

                        String curDayStr = finalDateStr.substring(0, 2);
                        String curMonthStr = finalDateStr.substring(2, 4);
                        String curYearStr = finalDateStr.substring(4, 6);

                        finalDateStr = curDayStr + "." + wordFactory.getMonthStrEn(Integer.valueOf(curMonthStr)) + "." + curYearStr;
                    } else {
                        WordFactory wordFactory = new WordFactory(getActivity());
                        finalDateStr = format2.format(selectedEndTime);

                        String curDayStr = finalDateStr.substring(0, 2);
                        String curMonthStr = finalDateStr.substring(2, 4);
                        String curYearStr = finalDateStr.substring(4, 6);

                        finalDateStr = curDayStr + "." + wordFactory.getMonthStrEn(Integer.valueOf(curMonthStr)) + "." + curYearStr;
                    }

                    finalDateStr = "~ " + finalDateStr + getString(R.string.accuracy_rate) + " " + percentStr;

                    percentTextInAi.setText(finalDateStr);
                    percentContainerInAI.setVisibility(View.VISIBLE);
                    // Slides the banner in, then slides it out again 3000 ms after that animation
                    // ends.
                    YoYo.with(Techniques.SlideInDown).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            YoYo.with(Techniques.SlideOutUp).delay(3000).playOn(percentContainerInAI);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).playOn(percentContainerInAI);
                }
            }
        } else {
            // A null selection is reported to Firebase crash reporting and shown as an error
            // snackbar; the banner is left as it was.
            FirebaseCrash.report(new Exception("AIFragment : selectedDate null 발생"));
            snackbar = Snackbar.make(aiRecyclerView, getString(R.string.dialog_error3), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

}
