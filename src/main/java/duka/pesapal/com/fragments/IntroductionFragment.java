/*
 * Shows an introduction slideshow. String-array resources become pager pages, a row of dot images
 * tracks the current page and jumps between pages, and two buttons hand off to the hosting
 * activity. onCreateView inflates the layout and finds the views, and onActivityCreated then
 * stores the context and calls setupPager, which needs the pager, navigation bar and inflater that
 * onCreateView set. The host is taken as IntroductionListener in onAttach and dropped in onDetach.
 * The next and login buttons call it only when ReceiptUtils reports a network; otherwise an
 * offline snackbar is shown on the box layout.
 */
package duka.pesapal.com.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import duka.pesapal.com.R;
import duka.pesapal.com.adapters.InfoPagerAdapter;
import duka.pesapal.com.model.Notification2;
import duka.pesapal.com.util.ReceiptUtils;

import java.util.ArrayList;

public class IntroductionFragment extends Fragment implements View.OnClickListener {
    Context context;
    LayoutInflater inflater;
    String[] introTexts;
    String[] introTitles;
    String[] introFooters;
    /**
     * Index of the page whose dot is shown as active. onPageSelected uses it to reset the old dot
     * before storing the new position, and the move button uses it to decide when to wrap back to
     * the first page.
     */
    int currentPage = 0;
    ImageView sliderDot;
    ImageView moveButton;
    LinearLayout navigationBar;
    RelativeLayout box;
    ViewPager pager;
    ArrayList<Notification2> items;
    private Button nextButton;
    private Button loginButton;
    private IntroductionListener listener;


    /**
     * Implemented by the hosting activity. If the host does not implement it, listener stays null,
     * and both buttons then do nothing beyond the network check.
     */
    public interface IntroductionListener {
        void onNext();

        void onLogin();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    protected void setupPager() {
        introTexts = getResources().getStringArray(R.array.introduction_text);
        introTitles = context.getResources().getStringArray(R.array.introduction_title);
        introFooters = context.getResources().getStringArray(R.array.introduction_footer);
        items = new ArrayList<>();

        // The three arrays are read by the same index, so introduction_title and
        // introduction_footer need at least as many entries as introduction_text, or this loop
        // throws ArrayIndexOutOfBoundsException. The loop builds one page item per text entry.
        for (int index = 0; index < introTexts.length; index++) {
            Notification2 notification = new Notification2();
            notification.title = introTitles[index];
            notification.message = introTexts[index];
            String footer = introFooters[index];
            items.add(notification);
        }

        InfoPagerAdapter infoPagerAdapter = new InfoPagerAdapter(getContext(), getChildFragmentManager(), items);
        // layoutId is set through the class name, so this layout choice applies to
        // InfoPagerAdapter as a whole and not only to this adapter instance.
        InfoPagerAdapter.layoutId = R.layout.pager_list;
        pager.setAdapter(infoPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dots are children of navigationBar in page order, so the child index equals the
                // page index. For example, moving from page 0 to page 2 activates child 2 and then
                // resets child 0.
                ImageView dot = (ImageView) navigationBar.getChildAt(position);
                dot.setImageResource(R.mipmap.ic_slider_circle_active);
                dot = (ImageView) navigationBar.getChildAt(currentPage);
                dot.setImageResource(R.mipmap.ic_slider_circle);
                currentPage = position;
            }
        });

        // Adds one dot per text entry, in order, so child index matches page index. The id set to
        // the index is what onClick reads to jump to that page. Only the first dot starts active,
        // matching currentPage 0.
        for (int index = 0; index < introTexts.length; index++) {
            sliderDot = (ImageView) inflater.inflate(R.layout.slider_img, null, false);
            sliderDot.setId(index);
            int icon = R.mipmap.ic_slider_circle;
            if (index == 0) {
                icon = R.mipmap.ic_slider_circle_active;
            }
            sliderDot.setImageResource(icon);
            sliderDot.setOnClickListener(this);
            navigationBar.addView(sliderDot);
        }
    }

    @Override

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before setupPager runs, because setupPager reads the title and
        // footer arrays through it.
        context = getContext();
        setupPager();
    }


    public void onClick(View view) {
        if (view == nextButton) {
            if (ReceiptUtils.isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onNext();
                }
            } else {
                ReceiptUtils.showOfflineSnackbar(context, box);
            }
        }

        // Advances one page and wraps from the last page back to the first. For example, with
        // three texts, page 2 goes to page 0.
        if (view == moveButton) {
            if (currentPage == introTexts.length - 1) {
                pager.setCurrentItem(0);
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        }

        if (view == loginButton) {
            if (ReceiptUtils.isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onLogin();
                }
            } else {
                ReceiptUtils.showOfflineSnackbar(context, box);
            }
        }

        // Any other ImageView that reaches here is a slider dot, whose id is its page index.
        // moveButton is excluded because it is also an ImageView and is handled above.
        if (view instanceof ImageView) {
            if (view != moveButton) {
                if (!(pager.getCurrentItem() == view.getId())) {
                    pager.setCurrentItem(view.getId());
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not an IntroductionListener only logs the stack trace and leaves listener
        // null.
        try {
            listener = (IntroductionListener) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that setupPager can inflate the slider dots after the view is created.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.introduction, container, false);
        box = view.findViewById(R.id.box);
        nextButton = view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        loginButton = view.findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        moveButton = view.findViewById(R.id.move);
        moveButton.setOnClickListener(this);
        pager = view.findViewById(R.id.pager);
        navigationBar = view.findViewById(R.id.navigation);
        return view;
    }


}
