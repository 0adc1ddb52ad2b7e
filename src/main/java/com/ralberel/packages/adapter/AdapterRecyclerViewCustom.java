/*
 * Feeds a RecyclerView from a list of Element objects, picking a layout and view holder for each
 * row from the element's layout type and filling it with titles, descriptions, preview images,
 * buttons, native ad views or offer details. Clicks on list, menu and offer cards first check the
 * static downloading flag. When it is zero, a click opens a link or fragment through the owning
 * FragmentCustom, or starts a download through FileManager or FileManagerIMG after a permission
 * request. Each started download is tracked by two background threads that poll the static
 * progress and running fields every 20 ms and post card updates through a Handler. One thread
 * drives the progress bar and cancel button, and the other restores the idle card once running is
 * no longer positive. The flag and those static fields are read and written from here, from the
 * download classes and from every adapter instance, so they form one shared state.
 */
package com.ralberel.packages.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberel.packages.R;
import com.ralberel.packages.ads.AdsNative;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.elements.ElementList;
import com.ralberel.packages.elements.ElementMenu;
import com.ralberel.packages.elements.ElementMenu_S;
import com.ralberel.packages.elements.ElementNative;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.interfaces.InterfaceCallback;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.util.FileManager;
import com.ralberel.packages.util.FileManagerIMG;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.PermissionManager;
import com.ralberel.packages.util.Variables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Binds each Element in values to a card type chosen by its layout type. Cards that start
 * downloads share the static downloading flag, so only one download runs at a time across all
 * cards.
 */
public class AdapterRecyclerViewCustom extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Log tag used only by the constructor's message; the other log calls in this file pass their
     * own literal tags.
     */
    public static final String TAG = "AdapterRecyclerView";
    /**
     * Receives the navigation requests made by clicks, through initOpenUrl and getNameFragment,
     * and supplies the column count that decides whether native ads span the full grid width.
     */
    private FragmentCustom fragmentCustom;
    /**
     * The caller's list, kept by reference and not copied. getItemCount, getItemViewType and
     * onBindViewHolder all read it, so the list and the RecyclerView's notion of it must be kept
     * in step by the caller.
     */
    private List<Element> values;
    /**
     * Used for toasts, ad views and starting activities. Both download branches cast it to
     * Activity for the permission request, so an adapter whose cards start downloads must be built
     * with an Activity or the click throws ClassCastException.
     */
    private Context context;

    /**
     * View type ids compared with Element.getLayoutType(). Each one selects a layout in
     * onCreateViewHolder and a binding branch in onBindViewHolder; types 1 to 5 share one holder
     * class and one binding branch and differ only in their layout file.
     */
    private final int CARD_ONE = 1;
    private final int CARD_TWO = 2;
    private final int CARD_THREE = 3;
    private final int CARD_FOUR = 4;
    private final int CARD_FIVE = 5;
    /**
     * The ids need not be consecutive or in order: 6, 7, 8 and 10 are used, and an element's
     * layout type must equal one of these values exactly to get a holder.
     */
    private final int CARD_MENU = 6;
    private final int CARD_MENU_S = 8;
    private final int CARD_OFFER = 7;
    private final int CARD_NATIVE = 10;
    // Greater than zero while a download started from this adapter is running
    public static int downloading=0;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter. The polling threads depend on it to run every view change on that thread, which
     * has to be the main thread for views to be touched.
     */
    private Handler handler=new Handler();
    /**
     * Reassigned on every call to getSimpleImageLoadingListener, so it only ever holds the most
     * recent listener; each card gets its own listener through the return value, not through this
     * field.
     */
    private SimpleImageLoadingListener simpleImageLoadingListener;


    /**
     * Stores the three arguments without checks. Nothing is bound here; rows are created and bound
     * only when the RecyclerView asks for them.
     */
    public AdapterRecyclerViewCustom(Context context, FragmentCustom fragmentCustom, List<Element> values) {
        this.context = context;
        this.values = values;
        this.fragmentCustom = fragmentCustom;
        Log.d(TAG, "Loading from adapter");

    }

    /**
     * Inflates the layout for viewType without attaching it to parent, since the RecyclerView
     * attaches it itself, and wraps it in the matching holder class. Types 1 to 5 share ViewHolder
     * and both menu types share ViewHolderMenuCard. A viewType that matches no case leaves holder
     * null, and that null is what is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View resizableView;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case CARD_ONE: {
                resizableView = layoutInflater.inflate(R.layout.card_type_one_custom, parent, false);
                holder = new ViewHolder(resizableView);

                break;
            }

            case CARD_TWO: {
                resizableView = layoutInflater.inflate(R.layout.card_type_two_custom, parent, false);
                holder = new ViewHolder(resizableView);

                break;
            }

            case CARD_THREE: {
                resizableView = layoutInflater.inflate(R.layout.card_type_three_custom, parent, false);
                holder = new ViewHolder(resizableView);

                break;
            }

            case CARD_FOUR: {
                resizableView = layoutInflater.inflate(R.layout.card_type_four_custom, parent, false);
                holder = new ViewHolder(resizableView);

                break;
            }

            case CARD_FIVE: {
                resizableView = layoutInflater.inflate(R.layout.card_type_five_custom, parent, false);
                holder = new ViewHolder(resizableView);

                break;
            }

            case CARD_MENU: {
                resizableView = layoutInflater.inflate(R.layout.card_type_six_menu, parent, false);
                holder = new ViewHolderMenuCard(resizableView);

                break;
            }

            case CARD_OFFER: {
                // The offer card is inflated from card_type_ten_native, so ViewHolderOffer's id
                // lookups are made against that layout.
                resizableView = layoutInflater.inflate(R.layout.card_type_ten_native, parent, false);
                holder = new ViewHolderOffer(resizableView);

                break;
            }

            case CARD_MENU_S: {
                resizableView = layoutInflater.inflate(R.layout.card_type_six_menu1, parent, false);
                holder = new ViewHolderMenuCard(resizableView);

                break;
            }
            case CARD_NATIVE: {
                // A native ad row starts with an empty container; the ad view itself is added on
                // the holder's first bind.
                resizableView = layoutInflater.inflate(R.layout.native_ads, parent, false);
                holder = new ViewHolderNative(resizableView);

                break;
            }
        }

        return holder;
    }


    /**
     * Branches on the holder's view type instead of recomputing it, then casts
     * values.get(position) to the element class for that type, so an element whose layout type
     * does not match its class throws ClassCastException here. Every branch builds a fresh click
     * listener on each bind, so the listener always closes over the element now at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {

            case CARD_ONE:
            case CARD_TWO:
            case CARD_THREE:
            case CARD_FOUR:
            case CARD_FIVE:

                // Both the element and the holder are final because the click listener and the
                // polling threads capture them.
                final ElementList elementList = (ElementList) values.get(position);
                final ViewHolder viewHolder = (ViewHolder) holder;

                // Tries the links in a fixed order and uses only the first non-empty one: linkUrl,
                // then linkFragment, then linkDownload, then blinkDownload. An element with both a
                // URL and a download link, for example, only opens the URL. Each string is
                // compared with equals, so every getter must return a non-null string.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (downloading > 0) {
                            // The toast is centred with setGravity; the same check and message
                            // guard the menu and offer cards too, so one running download blocks
                            // every card type.
                            Toast toast = Toast.makeText(context, "Please wait. You are already downloading file.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Log.d("onclick_download", String.valueOf(downloading));

                        } else {
                            if (!elementList.getLinkUrl().equals("")) {
                                fragmentCustom.initOpenUrl(elementList.getLinkUrl(), elementList.isAds());

                            } else if (!elementList.getLinkFragment().equals("")) {
                                // Reached only when linkUrl is empty; the fragment name and isAds
                                // flag are handed over and the adapter does nothing further.
                                fragmentCustom.getNameFragment(elementList.getLinkFragment(), elementList.isAds());

                            } else if (!elementList.getLinkDownload().equals("")) {
                                // Modes 2 and 3 are not downloaded from here
                                if (elementList.getMode() != 3 && elementList.getMode() != 2) {
                                    // Everything the download needs is done inside the callback
                                    // handed to onAskPermission, so the card stays unchanged until
                                    // that callback runs. An element in mode 2 or 3 with a
                                    // download link does nothing at all on click, and its blink
                                    // download is not tried either, because the else-if chain has
                                    // already chosen this branch.
                                    PermissionManager.onAskPermission((Activity) context, 0, new InterfaceCallback() {
                                        @Override
                                        public void onCallback() {
                                            // running is set to 1 before the second polling thread
                                            // starts. Its loop "while running > 0" then runs at least
                                            // once and cannot exit at once on a zero left over
                                            // from an earlier download.
                                            FileManager.running = 1L;
                                            // Setting downloading here blocks clicks on every card of
                                            // every adapter instance, because the field is static.
                                            // It stays set until a cancel clears it.
                                            downloading = 1;
                                            // The task is started before the card changes. Hiding
                                            // the button keeps this card from starting a second
                                            // download through it, while the downloading flag set
                                            // just above blocks clicks on the card body and on
                                            // every other card.
                                            new FileManager.DownloadFileAsync(context, elementList).execute(elementList.getLinkDownload());
                                            viewHolder.button.setVisibility(View.GONE);
                                            // status shows the connect text until the first
                                            // polling thread sees progress of at least 1 and
                                            // replaces it with the download text.
                                            viewHolder.status.setText(R.string.connect);
                                            viewHolder.status.setVisibility(View.VISIBLE);


                                            // This is the first polling thread. Every 20 ms while
                                            // progress is below 100 it posts a UI update. The update
                                            // shows progress only once progress is at least 1 and downloading
                                            // is still positive, so the bar stays hidden while the
                                            // card only shows "connect". When progress reaches 100 the
                                            // bar switches to indeterminate for the unpacking
                                            // step.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Each pass queues one update and then sleeps 20 ms,
                                                    // so roughly 50 updates are posted per second for as
                                                    // long as progress stays below 100.
                                                    while (FileManager.progress < 100) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // The condition is read when the posted runnable
                                                                // runs on the main thread, not when it was posted,
                                                                // so an update queued just before a cancel does
                                                                // nothing once downloading is back to 0.
                                                                if ((downloading > 0) && (FileManager.progress >= 1)) {
                                                                    viewHolder.status.setText(R.string.downlod);
                                                                    // setProgress takes an int, so the progress value is
                                                                    // cast and any fraction dropped.
                                                                    viewHolder.downloadProgressBar.setProgress((int) FileManager.progress);
                                                                    viewHolder.cancelButton.setText(R.string.cancel_btn);
                                                                    // A new cancel listener is installed on every tick.
                                                                    // All of them do the same thing, so whichever was
                                                                    // set last is the one that runs.
                                                                    viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            try {
                                                                                // stopped stays 1 from a cancel until the reset block
                                                                                // sets it back to 0.
                                                                                FileManager.stopped = 1;
                                                                                viewHolder.status.setVisibility(View.GONE);
                                                                                viewHolder.status.setText("");
                                                                                Toast toast = Toast.makeText(context, "Stopped", Toast.LENGTH_SHORT);
                                                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                                                toast.show();
                                                                                // stopped is set and the status hidden before
                                                                                // stopDownload is called, so the card and the
                                                                                // stopped flag already reflect the cancel even when
                                                                                // that call throws.
                                                                                FileManager.stopDownload();
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            // downloading is cleared outside the try, so clicks on other
                                                                            // cards are unblocked even when stopping the
                                                                            // download throws.
                                                                            downloading = 0;
                                                                        }
                                                                    });
                                                                    // The cancel button and the bar are only made
                                                                    // visible here, so neither appears before the first
                                                                    // tick that sees progress of at least 1.
                                                                    viewHolder.cancelButton.setVisibility(View.VISIBLE);
                                                                    viewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
                                                                    Log.d("stop running=", String.valueOf(FileManager.running));
                                                                }

                                                            }
                                                        });
                                                        try {
                                                            // The sleep sets the polling rate; without it the
                                                            // thread would queue runnables on the main thread as
                                                            // fast as it could loop.
                                                            Thread.sleep(20);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    // This post does not check downloading, so the
                                                    // unpack state is shown whenever the loop ends,
                                                    // including after a cancel if progress had already
                                                    // reached 100. setProgress(0) clears the old value
                                                    // before the bar turns indeterminate.
                                                    if (FileManager.progress >= 100) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                viewHolder.downloadProgressBar.setProgress(0);
                                                                viewHolder.downloadProgressBar.setIndeterminate(true);
                                                                viewHolder.status.setText(R.string.unzip);
                                                                Log.d("progress=?", String.valueOf(FileManager.progress));
                                                            }
                                                        });


                                                        try {
                                                            Thread.sleep(20);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }).start();
                                            Log.d("running<100?!", String.valueOf(FileManager.running));
                                            // This is the second polling thread. Every 20 ms it
                                            // posts a check of FileManager.running until running is no
                                            // longer positive. It then returns the card to its
                                            // idle state: the status and progress bar are hidden,
                                            // the button shows its original text and cancelButton is
                                            // hidden.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("running<00000", String.valueOf(FileManager.running));
                                                    // Each pass posts the check instead of resetting the
                                                    // card directly, because the views may only be
                                                    // changed on the main thread that the handler posts
                                                    // to.
                                                    while (FileManager.running > 0) {
                                                        Log.d("running>00000", String.valueOf(FileManager.running));
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // running is read again on the main thread when this
                                                                // runs, which may be some ticks after the post, so
                                                                // it can differ from the value the loop saw.
                                                                if (FileManager.running <= 0) {

                                                                    Log.d("running=00000", String.valueOf(FileManager.running));
                                                                    viewHolder.status.setVisibility(View.GONE);
                                                                    viewHolder.status.setText("");
                                                                    viewHolder.downloadProgressBar.setIndeterminate(false);
                                                                    viewHolder.downloadProgressBar.setVisibility(View.GONE);
                                                                    viewHolder.button.setText(elementList.getTextButton());
                                                                    viewHolder.cancelButton.setVisibility(View.GONE);
                                                                    viewHolder.button.setVisibility(View.VISIBLE);
                                                                    FileManager.stopped = 0;


                                                                }
                                                                Log.d("running>1000", String.valueOf(FileManager.running));
                                                            }
                                                        });
                                                        try {
                                                            Thread.sleep(20);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                        Log.d("na vihod running=00000", String.valueOf(FileManager.running));
                                                    }

                                                    // This check runs only after running has dropped below
                                                    // 1. The reset is posted once more because the last
                                                    // post inside the loop may have read running while it
                                                    // was still positive and skipped the reset.
                                                    if (FileManager.running < 1) {
                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                Log.d("running=0000000", String.valueOf(FileManager.running));
                                                                viewHolder.status.setVisibility(View.GONE);
                                                                viewHolder.status.setText("");
                                                                viewHolder.downloadProgressBar.setIndeterminate(false);
                                                                viewHolder.downloadProgressBar.setVisibility(View.GONE);
                                                                viewHolder.button.setText(elementList.getTextButton());
                                                                viewHolder.cancelButton.setVisibility(View.GONE);
                                                                viewHolder.button.setVisibility(View.VISIBLE);
                                                                FileManager.stopped = 0;

                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();

                                        }

                                    });
                                }

                            } else if (!elementList.getBlinkDownload().equals("")) {
                                // Mirrors the FileManager branch with FileManagerIMG's static
                                // fields and the blink link. The differences are the inst status
                                // text once progress reaches 100 and the cancel button being
                                // hidden at that point.
                                PermissionManager.onAskPermission((Activity) context, 0, new InterfaceCallback() {
                                    @Override
                                    public void onCallback() {
                                        // running is set to 1 before the threads start for the same
                                        // reason as running above: the polling loop must run at least
                                        // once.
                                        FileManagerIMG.running = 1L;
                                        // The same adapter-wide flag is set as in the FileManager
                                        // branch, so a blink download and a normal download also
                                        // exclude each other.
                                        downloading = 1;
                                        new FileManagerIMG.DownloadFileAsync(context, elementList).execute(elementList.getBlinkDownload());
                                        viewHolder.button.setVisibility(View.GONE);
                                        viewHolder.status.setText(R.string.connect);
                                        viewHolder.status.setVisibility(View.VISIBLE);


                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same 20 ms polling as the FileManager branch,
                                                // reading FileManagerIMG.progress instead.
                                                while (FileManagerIMG.progress < 100) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The gate is the shared adapter flag, not a
                                                            // FileManagerIMG field, so a cancel from this card
                                                            // stops these updates at the next tick.
                                                            if ((downloading > 0) && (FileManagerIMG.progress >= 1)) {
                                                                viewHolder.status.setText(R.string.downlod);
                                                                viewHolder.downloadProgressBar.setProgress((int) FileManagerIMG.progress);
                                                                viewHolder.cancelButton.setText(R.string.cancel_btn);
                                                                viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        try {
                                                                            // Only FileManagerIMG is stopped here; the
                                                                            // FileManager fields are left untouched.
                                                                            FileManagerIMG.stopped = 1;
                                                                            viewHolder.status.setVisibility(View.GONE);
                                                                            viewHolder.status.setText("");
                                                                            Toast toast = Toast.makeText(context, "Stopped", Toast.LENGTH_SHORT);
                                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                                            toast.show();
                                                                            FileManagerIMG.stopDownload();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        downloading = 0;
                                                                    }
                                                                });
                                                                viewHolder.cancelButton.setVisibility(View.VISIBLE);
                                                                viewHolder.downloadProgressBar.setVisibility(View.VISIBLE);
                                                                Log.d("stop running=", String.valueOf(FileManagerIMG.running));
                                                            }


                                                        }
                                                    });
                                                    try {
                                                        Thread.sleep(20);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // As in the other branch, this post does not check
                                                // downloading and runs whenever the loop ends.
                                                if (FileManagerIMG.progress >= 100) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            viewHolder.downloadProgressBar.setProgress(0);
                                                            // Unlike the first branch, this one hides the cancel
                                                            // button once progress reaches 100, so the last step
                                                            // cannot be cancelled from the card.
                                                            viewHolder.cancelButton.setVisibility(View.GONE);
                                                            viewHolder.downloadProgressBar.setIndeterminate(true);
                                                            // inst takes the place of the unzip text used by the
                                                            // FileManager branch for the step after the
                                                            // download.
                                                            viewHolder.status.setText(R.string.inst);
                                                            Log.d("progress=?", String.valueOf(FileManagerIMG.progress));

                                                        }

                                                    });


                                                    try {
                                                        Thread.sleep(20);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }
                                        }).start();
                                        Log.d("running<1?!", String.valueOf(FileManagerIMG.running));
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.d("running<000", String.valueOf(FileManagerIMG.running));
                                                // Same idle reset loop as the FileManager branch,
                                                // polling FileManagerIMG.running and clearing
                                                // FileManagerIMG.stopped in the reset.
                                                while (FileManagerIMG.running > 0) {
                                                    Log.d("running>000", String.valueOf(FileManagerIMG.running));
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (FileManagerIMG.running <= 0) {

                                                                Log.d("running=000", String.valueOf(FileManagerIMG.running));
                                                                viewHolder.status.setVisibility(View.GONE);
                                                                viewHolder.status.setText("");
                                                                viewHolder.downloadProgressBar.setIndeterminate(false);
                                                                viewHolder.downloadProgressBar.setVisibility(View.GONE);
                                                                viewHolder.button.setText(elementList.getTextButton());
                                                                viewHolder.cancelButton.setVisibility(View.GONE);
                                                                viewHolder.button.setVisibility(View.VISIBLE);
                                                                FileManagerIMG.stopped = 0;


                                                            }
                                                            Log.d("running>1000", String.valueOf(FileManagerIMG.running));
                                                        }
                                                    });
                                                    try {
                                                        Thread.sleep(20);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Log.d("na vihod running=000", String.valueOf(FileManagerIMG.running));
                                                }

                                                // This check runs only after running has dropped below
                                                // 1. The reset is posted again in case the last post
                                                // inside the loop saw running still positive.
                                                if (FileManagerIMG.running < 1) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Log.d("running=00", String.valueOf(FileManagerIMG.running));
                                                            viewHolder.status.setVisibility(View.GONE);
                                                            viewHolder.status.setText("");
                                                            viewHolder.downloadProgressBar.setIndeterminate(false);
                                                            viewHolder.downloadProgressBar.setVisibility(View.GONE);
                                                            viewHolder.button.setText(elementList.getTextButton());
                                                            viewHolder.cancelButton.setVisibility(View.GONE);
                                                            viewHolder.button.setVisibility(View.VISIBLE);
                                                            FileManagerIMG.stopped = 0;

                                                        }
                                                    });
                                                }
                                            }
                                        }).start();

                                    }
                                });

                            }
                        }
                    }
                };

                // Each view is made visible only when its text or link is non-empty. Otherwise it
                // is hidden, so a recycled card keeps nothing of the element it showed before.
                if (!elementList.getTextTitle().equals("")) {

                    viewHolder.title.setText(elementList.getTextTitle());
                    viewHolder.title.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.title.setVisibility(View.GONE);
                }

                if (!elementList.getTextDescription().equals("")) {

                    // The description is passed through Helper.onVerificationString before
                    // display, while the title is shown exactly as given.
                    viewHolder.description.setText(Helper.onVerificationString(elementList.getTextDescription()));
                    viewHolder.description.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.description.setVisibility(View.GONE);
                }

                if (!elementList.getTextButton().equals("")) {

                    viewHolder.button.setText(elementList.getTextButton());
                    // The same listener goes on the button here and on the whole card below, so
                    // both start the same action.
                    viewHolder.button.setOnClickListener(onClickListener);
                    // Color.parseColor throws IllegalArgumentException when mainColorStyle is not
                    // a color string it accepts, which fails this bind. SRC mode makes the filter
                    // color replace the background drawable's own colors.
                    viewHolder.button.getBackground().setColorFilter(Color.parseColor(Variables.mainColorStyle), PorterDuff.Mode.SRC);
                    viewHolder.button.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.button.setVisibility(View.GONE);
                }

                if (!elementList.getLinkPreviewImage().equals("")) {

                    // The listener from getSimpleImageLoadingListener shows this card's spinner
                    // while the image loads and hides it again when loading completes, fails or is
                    // cancelled.
                    ImageLoader.getInstance()
                            .displayImage(elementList.getLinkPreviewImage(), viewHolder.imageView,
                                    getSimpleImageLoadingListener(viewHolder.progressBar));

                    viewHolder.imageView.setVisibility(View.VISIBLE);

                } else {
                    // An empty preview link hides the image without touching its spinner, so the
                    // spinner keeps whatever visibility it already had.
                    viewHolder.imageView.setVisibility(View.GONE);
                }

                // The card body is clickable even when the button is hidden for empty button text,
                // so a card without a button still starts its action.
                viewHolder.cardView.setOnClickListener(onClickListener);

                break;


            case CARD_MENU:

                // Menu cards have no button; the whole card is the click target, and the only
                // action it can take is opening a fragment.
                final ElementMenu elementMenu = (ElementMenu) values.get(position);
                final ViewHolderMenuCard cardMenu = (ViewHolderMenuCard) holder;

                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (downloading > 0) {
                            Toast toast = Toast.makeText(context, "Please wait. You are already downloading file.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Log.d("onclick_download", String.valueOf(downloading));

                        } else {
                            // A menu card with an empty fragment link does nothing on click, but
                            // it is still gated by downloading.
                            if (!elementMenu.getLinkFragment().equals("")) {
                                fragmentCustom.getNameFragment(elementMenu.getLinkFragment(), elementMenu.isAds());
                            }
                        }


                    }
                };

                // Same show-or-hide rule as the list cards: an empty title hides the view.
                if (!elementMenu.getTextTitle().equals("")) {

                    cardMenu.title.setText(elementMenu.getTextTitle());
                    cardMenu.title.setVisibility(View.VISIBLE);

                } else {
                    cardMenu.title.setVisibility(View.GONE);
                }

                if (!elementMenu.getLinkPreviewImage().equals("")) {

                    ImageLoader.getInstance()
                            .displayImage(elementMenu.getLinkPreviewImage(), cardMenu.imageView,
                                    getSimpleImageLoadingListener(cardMenu.progressBar));

                    cardMenu.imageView.setVisibility(View.VISIBLE);

                } else {
                    cardMenu.imageView.setVisibility(View.GONE);
                }

                cardMenu.cardView.setOnClickListener(onClickListener);

                break;

            case CARD_MENU_S:

                // Bound exactly like CARD_MENU, but with an ElementMenu_S in place of an
                // ElementMenu; both use ViewHolderMenuCard.
                final ElementMenu_S elementMenuS = (ElementMenu_S) values.get(position);
                final ViewHolderMenuCard cardMenuS = (ViewHolderMenuCard) holder;

                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (downloading > 0) {
                            Toast toast = Toast.makeText(context, "Please wait. You are already downloading file.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Log.d("onclick_download", String.valueOf(downloading));

                        } else {
                            if (!elementMenuS.getLinkFragment().equals("")) {
                                fragmentCustom.getNameFragment(elementMenuS.getLinkFragment(), elementMenuS.isAds());
                            }
                        }


                    }
                };

                if (!elementMenuS.getTextTitle().equals("")) {

                    cardMenuS.title.setText(elementMenuS.getTextTitle());
                    cardMenuS.title.setVisibility(View.VISIBLE);

                } else {
                    cardMenuS.title.setVisibility(View.GONE);
                }

                if (!elementMenuS.getLinkPreviewImage().equals("")) {

                    ImageLoader.getInstance()
                            .displayImage(elementMenuS.getLinkPreviewImage(), cardMenuS.imageView,
                                    getSimpleImageLoadingListener(cardMenuS.progressBar));

                    cardMenuS.imageView.setVisibility(View.VISIBLE);

                } else {
                    cardMenuS.imageView.setVisibility(View.GONE);
                }

                cardMenuS.cardView.setOnClickListener(onClickListener);

                break;

            case CARD_NATIVE:

                // ElementNative supplies the ad id and height, and they are only read on the first
                // bind of this holder.
                final ElementNative elementNative = (ElementNative) values.get(position);
                final ViewHolderNative cardNative = (ViewHolderNative) holder;

                AdsNative adsNative;

                // The ad view is built only while the container is empty, that is on the holder's
                // first bind. Later binds, including binds for a different ElementNative after the
                // holder is recycled, keep the ad view already added.
                if (cardNative.linearLayout.getChildCount() == 0) {

                    // An empty native id or a height of 0 selects the AdsNative(Context)
                    // constructor; the id and height are passed on only when both are set.
                    if (elementNative.getNativeID().equals("") || elementNative.getNativeHeight() == 0) {
                        adsNative = new AdsNative(context);
                    } else {
                        adsNative = new AdsNative(context, elementNative.getNativeID(), elementNative.getNativeHeight());
                    }

                    // From now on the container has one child, which is what the child count check
                    // above relies on.
                    cardNative.linearLayout.addView(adsNative.getNativeAdView());

                    // With more than one column the row spans the full width of the staggered
                    // grid. The cast assumes a StaggeredGridLayoutManager whenever the column
                    // number is above 1, and since this block runs once per holder the full span
                    // is set once and kept in the holder's layout params.
                    if (fragmentCustom.getColumnLayoutNumber() > 1) {
                        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) cardNative.itemView.getLayoutParams();
                        layoutParams.setFullSpan(true);
                    }

                }

                break;
            case CARD_OFFER:

                // The thumbnail is loaded without a listener, so offer cards have no loading
                // spinner.
                final OfferItem offerItem = (OfferItem) values.get(position);
                final ViewHolderOffer viewHolderOffer = (ViewHolderOffer) holder;

                //✓Задаем изображение товара
                ImageLoader.getInstance()
                        .displayImage(offerItem.getThumbUrl(), viewHolderOffer.imageViewThumbl);
                //✓Задаем текст для TextView
                viewHolderOffer.textViewTitle.setText(offerItem.getName());

                // getRating() sets how many of the bar's stars are filled.
                viewHolderOffer.ratingBar.setRating(offerItem.getRating());

                // Offer clicks never set downloading; they only refuse to act while another card's
                // download is running.
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (downloading > 0) {
                            Toast toast = Toast.makeText(context, "Please wait. You are allready downloading file.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Log.d("onclick_download", String.valueOf(downloading));

                        } else {
                            // The package name is the text after the last '=' in the download URL,
                            // so a URL ending in id=abc gives abc. With no '=' at all, lastIndexOf
                            // returns -1, the start index becomes 0 and the whole URL is used.
                            String packageName = offerItem.getDownloadUrl().substring(offerItem.getDownloadUrl().lastIndexOf('=') + 1);

                            // A substring test, so any URL that contains this text takes the store
                            // path. The market scheme is tried first; when no activity handles it,
                            // ActivityNotFoundException leads to the web store page with the same
                            // package name.
                            if (offerItem.getDownloadUrl().contains("play.google.com")) {
                                try {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                }
                            } else {
                                // Other links go through Helper.onVerificationUrl and are opened
                                // with ACTION_VIEW; no catch surrounds this call, so any exception
                                // from startActivity leaves the click handler.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.onVerificationUrl(offerItem.getDownloadUrl()))));
                            }


                        }


                    }
                };

                viewHolderOffer.cardView.setOnClickListener(onClickListener);
                viewHolderOffer.button.setOnClickListener(onClickListener);

                // Tinted like the buttons of card types 1 to 5, with the same parsing of
                // mainColorStyle.
                viewHolderOffer.button.getBackground().setColorFilter(Color.parseColor(Variables.mainColorStyle), PorterDuff.Mode.SRC);

                break;

        }

    }


    /**
     * Every element is one row, ads and offers included, so the count is simply the list size.
     */
    @Override
    public int getItemCount() {
        return values.size();
    }


    /**
     * The element's layout type is used directly as the view type, so it must equal one of the
     * CARD constants for onCreateViewHolder to build a holder.
     */
    @Override
    public int getItemViewType(int position) {
        return values.get(position).getLayoutType();

    }


    /**
     * Only defers to the base class; nothing of this adapter is set up on attach.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * This holder serves card types 1 to 5, so all five layouts must provide these ids.
     * progressBar is the spinner for the preview image, and downloadProgressBar shows the download.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private TextView description;
        private Button button;
        /**
         * Shown only while a download's progress is being reported; its click listener is set by
         * the polling thread, not at bind time.
         */
        private Button cancelButton;
        private CardView cardView;
        private ProgressBar progressBar;
        /**
         * Shows the connect, download, unzip or inst text while a download runs and is hidden when
         * the card is idle.
         */
        private TextView status;
        ProgressBar downloadProgressBar;
        /**
         * Every id is looked up once here, so binding and the polling threads reuse the same
         * references; an id that a layout lacks leaves its field null.
         */
        ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textViewTitle);
            description = itemView.findViewById(R.id.textViewDescription);
            button = itemView.findViewById(R.id.buttonView);
            cancelButton= itemView.findViewById(R.id.buttonView2);
            status=itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageViewItem);
            progressBar = itemView.findViewById(R.id.progressBar);
            downloadProgressBar=itemView.findViewById(R.id.progressBar2);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }


    /**
     * Holder shared by both menu card types, so both menu layouts must define these four ids.
     */
    private class ViewHolderMenuCard extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView title;
        private CardView cardView;
        private ProgressBar progressBar;

        ViewHolderMenuCard(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textViewTitle);
            imageView = itemView.findViewById(R.id.imageViewItem);
            progressBar = itemView.findViewById(R.id.progressBar);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }


    /**
     * Holder for offer cards; as a static nested class it keeps no reference to the adapter.
     */
    private static class ViewHolderOffer extends RecyclerView.ViewHolder {

        private TextView textViewTitle;
        private ImageView imageViewThumbl;
        private RatingBar ratingBar;
        private CardView cardView;
        private Button button;

        ViewHolderOffer(View itemView) {
            super(itemView);

            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            imageViewThumbl = itemView.findViewById(R.id.imageViewThumbl);
            ratingBar= itemView.findViewById(R.id.ratingBar);
            cardView = itemView.findViewById(R.id.cardView);
            button = itemView.findViewById(R.id.button);

        }
    }


    /**
     * Holds only the container that receives the ad view; whether that container is empty tells
     * onBindViewHolder if the ad still has to be added.
     */
    private class ViewHolderNative extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;


        ViewHolderNative(View itemView) {
            super(itemView);

            linearLayout=itemView.findViewById(R.id.linearLayout);


        }
    }


    /**
     * Builds a new listener for the given spinner on every call. The spinner is shown when loading
     * starts and hidden when it completes, fails or is cancelled; the null checks let a layout
     * without a progressBar id use the same listener.
     */
    private SimpleImageLoadingListener getSimpleImageLoadingListener(final ProgressBar progressBar) {

        simpleImageLoadingListener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }


            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }


            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }

        };

        // The field was overwritten just above, so it holds only the listener of the latest bind;
        // callers use the returned object.
        return simpleImageLoadingListener;

    }


}
