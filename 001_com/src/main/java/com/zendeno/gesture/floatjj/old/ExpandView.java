/*
 * A floating overlay panel that opens from a small launcher cell, takes a drawn gesture and
 * launches the app that gesture maps to. animateOpen grows the sheet from the cell to the screen
 * centre. onGesturePerformed renders the stroke into zoomInIcon, stores it in lastGesture and
 * calls matchGesture. With a best match the icon zooms in, the overlay hides and the app launches;
 * otherwise a bottom sheet lists the candidates plus an "All" entry through AppsAdapter, and
 * tapping or long-pressing an entry binds lastGesture to that app. hideWithCallback reverses the
 * open animation, tears down the host and then runs its callback.
 */
package com.zendeno.gesture.floatjj.old;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenlavia.gesture.R;
import com.zendeno.gesture.GestureApplication;
import com.zendeno.gesture.IndexFilter;
import com.zendeno.gesture.OnSelectionListener;
import com.zendeno.gesture.data.ActionStore;
import com.zendeno.gesture.data.BitmapCache;
import com.zendeno.gesture.data.GestureActionRepository;
import com.zendeno.gesture.data.GestureStore;
import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.overlay.FloatWindowManager;
import com.zendeno.gesture.learn.Gesture;
import com.zendeno.gesture.learn.GestureOverlayView;
import com.zendeno.gesture.recognition.matcher.GestureMatcher;
import com.zendeno.gesture.util.IconUtils;
import com.zendeno.gesture.util.Logger;
import com.zendeno.gesture.misc.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered on gesturePanel as its GestureListener in the constructor, so each completed gesture
 * arrives in onGesturePerformed.
 */
@Deprecated
public class ExpandView extends FrameLayout implements GestureOverlayView.GestureListener {

	/**
	 * The thumbnail zoom animation in flight, if any. animateToSheet and its tap-to-return cancel
	 * it before starting another, and their listeners reset it to null.
	 */
	private Animator currentAnimator;
	@Inject
	ActionStore contactRepository;
	@Inject
	GestureActionRepository gestureStore;
	@Inject
	GestureMatcher gestureMatcher;
	@Inject
	BitmapCache bitmapCache;
	/**
	 * Source of the full sample list shown when the sheet expands, and of the recent samples
	 * offered when nothing matches.
	 */
	@Inject
	GestureStore appRepository;

	private final ImageView zoomInIcon;
	private GestureOverlayView gesturePanel;
	private BottomSheetLayout sheet;
	private FrameLayout sheetContent;

	/**
	 * Top-left position that centres the sheet on screen, fixed in the constructor; a 1080 px wide
	 * display and a 600 px wide sheet give centerX = 540 - 300 = 240.
	 */
	private int centerX;
	private int centerY;

	/**
	 * Start geometry saved by animateOpen; hideWithCallback animates back to these values, so they
	 * describe the last open.
	 */
	private int startWidth;
	private int startX;
	private int startY;
	private float scale;

	public static final int ANIM_DURATION = 300;
	public static final int LAUNCH_DELAY = 400;
	/**
	 * Label of the sentinel entry appended to the candidate list; entries are told apart from real
	 * apps by this label alone.
	 */
	public static final String ALL = "All";

	private int displayWidth;
	private int displayHeight;
	private Context context;
	/**
	 * mIsHiding and isShowing are true only while the hide or show animation runs. isShown is set
	 * when animateOpen starts and cleared when hide ends. Together they keep show, hide and
	 * tap-to-hide from overlapping.
	 */
	private boolean mIsHiding = false;
	private boolean isShown = false;
	private boolean isShowing = false;
	/**
	 * While true, hideWithCallback does nothing, so back, outside taps and launches cannot close
	 * the overlay.
	 */
	private boolean inTourGuide = false;
	/**
	 * The listener fields start as no-op objects, so the code can call them without null checks
	 * when no setter has run.
	 */
	private RecognizeListener recognizeListener = new RecognizeListener() {
		@Override
		public void onRecognize() {
		}
	};
	private UpExpandListener upExpandListener = new UpExpandListener() {
		@Override
		public void onUpExpand() {
		}
	};
	private BottomSheetLayout.State sheetState = BottomSheetLayout.State.HIDDEN;
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick() {
		}
	};
	private HideListener hideListener = new HideListener() {
		@Override
		public void onHide() {
		}
	};
	private AppsAdapter appsAdapter;
	private final ImageView downButton;
	private ImageView sheetZoomIcon;
	private RecyclerView recyclerView;
	private ViewGroup.LayoutParams sheetLayoutParams;
	/**
	 * Empty list the adapter starts with, so getItemCount is zero until setApps supplies
	 * candidates.
	 */
	private List<AppInfo> mMatchedApps = new ArrayList<>(0);

	/**
	 * Most recent gesture, stored before matching; the tap and long-press handlers bind it to the
	 * chosen app.
	 */
	@Nullable
	private Gesture lastGesture;

	public ExpandView(Context context) {
		super(context);
		this.context = context;
		// Injection runs first, so the repositories and the matcher are set before any callback
		// below can use them.
		GestureApplication.getAppComponent().inject(this);
		LayoutInflater.from(context).inflate(R.layout.expand_view, this);
		sheet = (BottomSheetLayout) findViewById(R.id.expanded_view);
		// The sheet stays invisible until animateOpen shows it.
		sheet.setVisibility(INVISIBLE);
		sheet.setPeekSheetTranslation(IconUtils.dpToPx(82.0F));
		sheet.setShouldDimContentView(false);

		zoomInIcon = (ImageView) findViewById(R.id.zoom_in);
		gesturePanel = (GestureOverlayView) findViewById(R.id.gesture_panel);
		gesturePanel.addGestureListener(this);
		gesturePanel.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
		gesturePanel.setGestureStrokeAngleThreshold(5.0f);
		gesturePanel.setGestureStrokeLengthThreshold(10f);
		gesturePanel.setGestureStrokeSquarenessTreshold(0.01f);

		// Inflated without attaching; showSheet later hands it to the sheet through
		// showWithSheetView.
		sheetContent = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.sheet_layout, sheet, false);
		downButton = (ImageView) sheetContent.findViewById(R.id.down);
		downButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sheet.dismissSheet();
			}
		});
		recyclerView = (RecyclerView) sheetContent.findViewById(R.id.rv_matched);
		sheetZoomIcon = (ImageView) sheetContent.findViewById(R.id.zoom_in);
		recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
		recyclerView.setHasFixedSize(true);

		appsAdapter = new AppsAdapter(mMatchedApps,
				new OnSelectionListener() {
					// Tap handler: the sentinel expands the sheet to all samples, while a real app
					// flies its icon to the sheet, binds lastGesture to it, hides the overlay and
					// launches it.
					@Override
					public void onSelectionChanged(int index) {
						zoomInIcon.setVisibility(INVISIBLE);
						final AppInfo app = appsAdapter.getApp(index);
						if (ALL.equals(app.label)) {
							appsAdapter.setApps(appRepository.getSamples());
							sheet.expandSheet();
							upExpandListener.onUpExpand();
						} else {
							itemClickListener.onItemClick();
							// The tapped cell's view supplies both the start bounds and the icon
							// drawable copied into sheetZoomIcon.
							View itemView = recyclerView.getLayoutManager().findViewByPosition(index);
							ImageView icon = (ImageView) itemView.findViewById(R.id.app_icon);
							sheetZoomIcon.setBackgroundDrawable(icon.getDrawable());
							animateToSheet(itemView, sheetZoomIcon, new ActionCallback() {
								@Override
								public void onDone() {
									// With no stored gesture nothing is bound, and the app still
									// launches after the pause below.
									if (lastGesture != null) {
										String action = app.getTarget();
										// An app with its own target hides and launches at once;
										// one without is bound under "app/" plus its package name,
										// so package "a.b" gives "app/a.b", and then waits 400 ms
										// before hiding.
										if (action != null) {
											gestureMatcher.bindGesture(action, lastGesture);
											hideWithCallback(new ActionCallback() {
												@Override
												public void onDone() {
													Logger.d(app.packageName);
													launchApp(app.packageName);
												}
											});
											return;
										} else {
											action = "app/" + app.packageName;
											gestureMatcher.bindGesture(action, lastGesture);
										}
									}
									// Blocks the current thread for 400 ms before the hide
									// animation starts.
									try {
										Thread.sleep(400);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									hideWithCallback(new ActionCallback() {
										@Override
										public void onDone() {
											Logger.d(app.packageName);
											launchApp(app.packageName);
										}
									});

								}
							});
							// expandSheet runs after animateToSheet has started, so
							// animateToSheet's EXPANDED check saw the sheet's state from before
							// this tap; the grid is hidden so only the flying icon shows.
							sheet.expandSheet();
							recyclerView.setVisibility(INVISIBLE);
						}

					}
				}, new IndexFilter() {
					@Override
					public boolean accept(int index) {
						final AppInfo app = appsAdapter.getApp(index);
						if (!ALL.equals(app.label)) {
							Toast.makeText(context, context.getString(R.string.bind_gesture_to) + app.label, Toast.LENGTH_SHORT).show();
							String action = app.getTarget();
							if (action != null) {
								gestureMatcher.bindGesture(action, lastGesture);
							} else {
								action = "app/" + app.packageName;
								gestureMatcher.bindGesture(action, lastGesture);
							}
						}
						return true;
					}
				});
		recyclerView.setAdapter(appsAdapter);

		// A tap on this view closes the overlay, but only once it is shown and while no open or
		// hide animation runs.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsHiding && !isShowing && isShown) {
					hide();

				}
			}
		});
		// Display size and the sheet's layout-param size are read once here; height 1920 and a
		// sheet height of 800 give centerY = 960 - 400 = 560.
		WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		displayWidth = windowManager.getDefaultDisplay().getWidth();
		displayHeight = windowManager.getDefaultDisplay().getHeight();
		sheetLayoutParams = sheet.getLayoutParams();
		centerX = displayWidth / 2 - sheetLayoutParams.width / 2;
		centerY = displayHeight / 2 - sheetLayoutParams.height / 2;
	}

	public void setInTourGuide(boolean inTourGuide) {
		this.inTourGuide = inTourGuide;
	}

	public void setRecognizeListener(RecognizeListener recognizeListener) {
		this.recognizeListener = recognizeListener;
	}

	public void setUpExpandListener(UpExpandListener upExpandListener) {
		this.upExpandListener = upExpandListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setHideListener(HideListener hideListener) {
		this.hideListener = hideListener;
	}

	public GestureOverlayView getGestureOverlayView() {
		return gesturePanel;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}


	/**
	 * Does nothing while an open or hide animation runs. Over 300 ms with deceleration, the sheet
	 * moves from the cell at x, y to the centre, scales from scale up to 1 and fades in.
	 */
	public void animateOpen(int x, int y, int width) {
		if (!mIsHiding && !isShowing) {
			sheet.setVisibility(VISIBLE);
			this.startX = x;
			this.startY = y;
			this.startWidth = width;//快速格子短方的长度（其宽度或者高度），方便计算缩放
			Logger.d("mFloatViewlp x : %d, y : %d width : %d",
					startX, startY, startWidth);
			// Float division: a 120 px cell and a 600 px wide sheet give scale 0.2, the size the
			// sheet starts at and shrinks back to on hide.
			scale = (float) startWidth / sheetLayoutParams.width;
			isShown = true;
			// The left edge is detected by startX being exactly 0; any other x counts as the right
			// side.
			if (startX == 0) {//如果在左侧，缩放它的左边依靠那边
				if (startY < displayHeight / 2) {//如果在上方
					sheet.setPivotX(0);
					sheet.setPivotY(0);
				} else {
					sheet.setPivotX(0);
					sheet.setPivotY(1);
				}
			} else {//在右侧
				startX = startX - (width / 2);//起点左移半个宽度
				if (startY < displayHeight / 2) {//如果在上方
					sheet.setPivotX(1);
					sheet.setPivotY(0);
				} else {
					sheet.setPivotX(1);
					sheet.setPivotY(1);
				}
			}
			AnimatorSet set = new AnimatorSet();
			set.play(ObjectAnimator.ofFloat(sheet, X, startX,
					centerX)).with(ObjectAnimator.ofFloat(sheet, Y, startY,
					centerY)).with(ObjectAnimator.ofFloat(sheet, SCALE_X, scale,
					1)).with(ObjectAnimator.ofFloat(sheet, SCALE_Y, scale,
					1)).with(ObjectAnimator.ofFloat(sheet, ALPHA, 0,
					1));
			set.setDuration(ANIM_DURATION);
			set.setInterpolator(new DecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					isShowing = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					isShowing = false;
				}
			});
			set.start();
		}
	}

	public void hide() {
		Logger.d("hide()");
		hideWithCallback(null);
	}

	/**
	 * Reverses animateOpen and then tears the overlay down. While in tour guide, hiding or showing,
	 * nothing happens and actionCallback is never run.
	 */
	public void hideWithCallback(final ActionCallback actionCallback) {
		if (!inTourGuide && !mIsHiding && !isShowing) {
			AnimatorSet set = new AnimatorSet();
			// If animateOpen never ran, startX, startY and scale are 0, so the sheet shrinks to zero
			// scale at the origin.
			set.play(ObjectAnimator.ofFloat(sheet, X, centerX,
					startX)).with(ObjectAnimator.ofFloat(sheet, Y, centerY,
					startY)).with(ObjectAnimator.ofFloat(sheet, SCALE_X, 1, scale))
					.with(ObjectAnimator.ofFloat(sheet, SCALE_Y, 1,
							scale)).with(ObjectAnimator.ofFloat(sheet, ALPHA, 1,
					0));
			set.setDuration(ANIM_DURATION);
			set.setInterpolator(new DecelerateInterpolator());
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					mIsHiding = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The callback runs only after the host Activity is finished or the expand
					// view is removed, so a launch follows the overlay's teardown.
					mIsHiding = false;
					sheet.setVisibility(INVISIBLE);
					isShown = false;
					if (context instanceof Activity) {
						((Activity) context).finish();
					} else {
						FloatWindowManager.hideExpandView(context);
					}
					if (actionCallback != null) {
						actionCallback.onDone();
					}
				}
			});
			set.start();
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		Logger.e("onGesturePerformed");
		int color = context.getResources().getColor(R.color.colorGesture);
		int strokeWidth = (int) context.getResources().getDimension(R.dimen.gesture_thumbnail_inset);
		int thumbnailSize = (int) context.getResources().getDimension(R.dimen.gesture_thumbnail_size_new);
		Bitmap gestureBitmap = gesture.toBitmap(thumbnailSize, thumbnailSize, strokeWidth, color);
		zoomInIcon.setImageBitmap(gestureBitmap);
		zoomInIcon.setVisibility(VISIBLE);
		lastGesture = gesture;
		matchGesture(gesture);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Back on key down closes the overlay and is consumed even when hide does nothing because
		// an animation is running; other keys get the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Logger.d("dispatchKeyEventPreIme && KEYCODE_BACK");
			hide();
			return true;
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * With a best match, the gesture is bound to its target, the app's icon zooms in place,
	 * itemClickListener fires, and then the overlay hides and the app launches. Without one, the
	 * candidates plus the "All" sentinel fill the sheet, and when there are no candidates the
	 * recent samples are loaded first.
	 */
	public void matchGesture(final Gesture gesture) {
		final List<AppInfo> matched = gestureMatcher.match(gesture);
		for (AppInfo app : matched) {
			Logger.d("matchApp %s", app.toString());
		}
		final AppInfo best = gestureMatcher.getBestMatch();
		if (best != null) {
			// On the path from onGesturePerformed, lastGesture was just set, so the bind takes
			// place there.
			if (lastGesture != null) {
				gestureMatcher.bindGesture(best.getTarget(), gesture);
			}

			PackageManager packageManager = getContext().getPackageManager();
			// A missing package leaves the drawn gesture thumbnail in zoomInIcon.
			try {
				zoomInIcon.setImageDrawable(packageManager.getPackageInfo(best.packageName, 0).applicationInfo.loadIcon(packageManager));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A null source makes animateToSheet scale the icon in place from 0.3 to 1 rather than
			// move it.
			animateToSheet(null, zoomInIcon, new ActionCallback() {
				@Override
				public void onDone() {
					itemClickListener.onItemClick();
					hideWithCallback(new ActionCallback() {
						@Override
						public void onDone() {
							launchApp(best.packageName);
						}
					});
				}
			});
		} else {
			final AppInfo allApp = new AppInfo();
			allApp.label = ALL;
			// Recent samples are read on the io scheduler and appended on the main thread.
			// onCompleted adds the sentinel last and shows the sheet, while onError does nothing,
			// which leaves the sheet closed.
			if(matched.size() == 0) {
				Observable.create(new Observable.OnSubscribe() {
					@Override
					public void call(Object subscriber) {
						emitApps((Subscriber<? super List<AppInfo>>) subscriber);
					}

					public void emitApps(Subscriber<? super List<AppInfo>> subscriber) {
						subscriber.onNext(appRepository.getRecentSamples());
						subscriber.onCompleted();
					}
				})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber() {
							@Override
							public void onCompleted() {
								matched.add(allApp);
								appsAdapter.setApps(matched);
								showSheet();
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onNext(Object apps) {
								addAllApps((List<AppInfo>) apps);
							}

							public void addAllApps(List<AppInfo> apps) {
								matched.addAll(apps);
							}
						});
			} else {
				// Two candidates become a three-item grid, with the sentinel last.
				matched.add(allApp);
				appsAdapter.setApps(matched);
				showSheet();
			}
		}
	}

	/**
	 * Shows sheetContent in the sheet and registers a listener that maps sheet states to this
	 * view's listeners: EXPANDED loads all samples when the sheet's shouldNotifyExpand is set,
	 * HIDDEN reports onHide and PEEKED reports onRecognize; the latest state is kept in
	 * sheetState.
	 */
	private void showSheet() {
		sheet.showWithSheetView(sheetContent);
		sheet.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
			@Override
			public void onSheetStateChanged(BottomSheetLayout.State state) {
				if (state == BottomSheetLayout.State.EXPANDED) {
					Logger.d("onSheetStateChanged EXPANDED");
					zoomInIcon.setVisibility(INVISIBLE);
					if (sheet.shouldNotifyExpand) {
						appsAdapter.setApps(appRepository.getSamples());
						upExpandListener.onUpExpand();
					}
				} else if (state == BottomSheetLayout.State.HIDDEN) {
					zoomInIcon.setVisibility(INVISIBLE);
					hideListener.onHide();
					Logger.d("onSheetStateChanged HIDDEN");
				} else if (state == BottomSheetLayout.State.PEEKED) {
					Logger.d("onSheetStateChanged PEEKED");
					recognizeListener.onRecognize();
				} else if (state == BottomSheetLayout.State.PREPARING) {
					Logger.d("onSheetStateChanged PREPARING");
				}
				sheetState = state;

			}
		});
	}

	/**
	 * Launches the package's main entry; a package with no launch intent is ignored.
	 * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, as on the
	 * FloatWindowManager path.
	 */
	public void launchApp(@NonNull String packageName) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(launchIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.app_not_found, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Cancels any running thumbnail animation, then scales thumbView from 0.3 to 1 while moving it
	 * from startBounds to finalBounds. actionCallback runs only when this animation ends
	 * uncancelled, so a later zoom or the tap-to-return below drops the action.
	 */
	private void animateToSheet(final View sourceView, final View thumbView, final ActionCallback actionCallback) {
		if (currentAnimator != null) {
			currentAnimator.cancel();
		}
		final Rect startBounds = new Rect();
		final Rect parentBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();
		// finalBounds starts as thumbView's own on-screen rectangle.
		thumbView.getGlobalVisibleRect(finalBounds);
		// With no source, the bounds are made relative to the content frame and start equals end,
		// so the thumb only scales.
		if (sourceView == null) {
			((FrameLayout) findViewById(R.id.content)).getGlobalVisibleRect(parentBounds, globalOffset);
			finalBounds.offset(-globalOffset.x, -globalOffset.y);
			startBounds.set(finalBounds);
		} else {
			// With a source cell, both rectangles become relative to sheetContent, and the cell is
			// made transparent so only the copy appears to move; the tap-to-return restores it.
			sourceView.getGlobalVisibleRect(startBounds);
			sourceView.setAlpha(0);
			sheetContent.getGlobalVisibleRect(parentBounds, globalOffset);
			startBounds.offset(-globalOffset.x, -globalOffset.y);
			finalBounds.offset(-globalOffset.x, -globalOffset.y);
		}
		Logger.d("globalOffset x: %d y: %d", globalOffset.x, globalOffset.y);
		Logger.d("parentBounds w: %d h:%d center x :%d y: %d %s", parentBounds.width(), parentBounds.height(), parentBounds.centerX(), parentBounds.centerY(), parentBounds.toString());
		Logger.d("startBounds w: %d h:%d center x :%d y: %d %s", startBounds.width(), startBounds.height(), startBounds.centerX(), startBounds.centerY(), startBounds.toString());
		Logger.d("finalBounds w: %d h:%d center x :%d y: %d %s", finalBounds.width(), finalBounds.height(), finalBounds.centerX(), finalBounds.centerY(), finalBounds.toString());

		thumbView.setVisibility(VISIBLE);

		if (sourceView != null) {
			// A top-left pivot makes scaling grow from the same corner that X and Y place.
			thumbView.setPivotX(0);
			thumbView.setPivotY(0);
		}

		// Unless the sheet is already expanded, the target is the sheet centre: a 600 by 800 sheet
		// and a 120 px icon give left 300 - 60 = 240 and top 400 - 60 = 340.
		if (sheet.getState() != BottomSheetLayout.State.EXPANDED && sourceView != null) {
			Logger.d("ajust");
			finalBounds.top = sheet.getMeasuredHeight() / 2 - sheetZoomIcon.getMeasuredHeight() / 2;
			finalBounds.left = sheet.getMeasuredWidth() / 2 - sheetZoomIcon.getMeasuredWidth() / 2;
		}
		final float startScale = 0.3f;
		Logger.d("startScale : %f ", startScale);

		AnimatorSet set = new AnimatorSet();
		set
				.play(ObjectAnimator.ofFloat(thumbView, View.X, startBounds.left,
						finalBounds.left)).with(ObjectAnimator.ofFloat(thumbView, View.Y, startBounds.top,
				finalBounds.top)).with(ObjectAnimator.ofFloat(thumbView, View.SCALE_X, startScale,
				1f)).with(ObjectAnimator.ofFloat(thumbView, View.SCALE_Y, startScale,
				1f));
		set.setDuration(ANIM_DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			// A cancelled set still gets onAnimationEnd, after onAnimationCancel.
			private boolean cancelled = false;

			@Override
			public void onAnimationEnd(Animator animation) {
				currentAnimator = null;
				if (actionCallback != null && !cancelled) {
					actionCallback.onDone();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
				currentAnimator = null;
			}
		});
		set.start();
		// Stored after start, so the tap-to-return and the next call can cancel it.
		currentAnimator = set;

		// Tapping the thumb sends it from wherever it is back to the start bounds at 0.3 scale,
		// then restores the source cell and removes the thumb from layout.
		thumbView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentAnimator != null) {
					currentAnimator.cancel();
				}
				AnimatorSet set = new AnimatorSet();
				set.play(ObjectAnimator.ofFloat(thumbView, View.X, startBounds.left))
						.with(ObjectAnimator.ofFloat(thumbView,
								View.Y, startBounds.top))
						.with(ObjectAnimator.ofFloat(thumbView,
								View.SCALE_X, startScale))
						.with(ObjectAnimator.ofFloat(thumbView,
								View.SCALE_Y, startScale));
				set.setDuration(ANIM_DURATION);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						if (sourceView != null) {
							sourceView.setAlpha(1f);
						}
						thumbView.setVisibility(GONE);
						currentAnimator = null;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						if (sourceView != null) {
							sourceView.setAlpha(1f);
						}
						thumbView.setVisibility(GONE);
						currentAnimator = null;
					}
				});
				set.start();
				currentAnimator = set;
			}
		});
	}

	/**
	 * Grid adapter over the current candidate list; taps go to clickListener and long presses to
	 * longClickListener, both by adapter position.
	 */
	public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {

		private List<AppInfo> apps;
		private OnSelectionListener clickListener;
		private IndexFilter longClickListener;

		public AppsAdapter(List<AppInfo> apps, OnSelectionListener clickListener, IndexFilter longClickListener) {
			this.apps = apps;
			this.clickListener = clickListener;
			this.longClickListener = longClickListener;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_h_app, viewGroup, false);
			return new ViewHolder(itemView, clickListener, longClickListener);
		}

		/**
		 * Replaces the list reference and redraws every cell.
		 */
		public void setApps(List<AppInfo> apps) {
			replaceApps(apps);
			notifyDataSetChanged();
		}

		private void replaceApps(List<AppInfo> apps) {
			this.apps = apps;
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
			viewHolder.mAppName.setText(apps.get(position).label);
			// The "All" sentinel uses the bundled add_new drawable. Real apps load their icon on
			// the io scheduler; it is set only if the holder still shows that package.
			final String packageName = apps.get(position).packageName;
			viewHolder.mAppIcon.setTag(packageName);
			if (ALL.equals(apps.get(position).label)) {
				viewHolder.mAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_new));
			} else {
				// load the app icon off the main thread
				Observable.create(new Observable.OnSubscribe() {
					@Override
					public void call(Object subscriber) {
						emitIcon((Subscriber<? super Bitmap>) subscriber);
					}

					public void emitIcon(Subscriber<? super Bitmap> subscriber) {
						// If the package is gone, the stream ends without emitting, so no icon is
						// set for that cell.
						Bitmap icon = null;
						PackageManager packageManager = getContext().getPackageManager();
						try {
							icon = IconUtils.drawableToBitmap(packageManager.getPackageInfo(packageName, 0).applicationInfo.loadIcon(packageManager));
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
							return;
						}
						subscriber.onNext(icon);
						subscriber.onCompleted();
					}
				})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onNext(Object o) {
								setIcon((Bitmap) o);
							}

							public void setIcon(Bitmap icon) {
								if (packageName.equals(viewHolder.mAppIcon.getTag())) {
									viewHolder.mAppIcon.setImageBitmap(icon);
								}
							}
						});
			}
		}

		@Override
		public int getItemCount() {
			return apps.size();
		}

		/**
		 * Indexes into the list currently shown, as passed from the tap and long-press handlers.
		 */
		public AppInfo getApp(int index) {
			return apps.get(index);
		}

		public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			private final OnSelectionListener itemClicks;
			private final IndexFilter itemLongClicks;
			@BindView(R.id.app_name)
			TextView mAppName;
			@BindView(R.id.app_icon)
			ImageView mAppIcon;

			ViewHolder(View itemView, OnSelectionListener itemClicks, IndexFilter itemLongClicks) {
				super(itemView);
				// Binding must run before onBindViewHolder reads mAppName and mAppIcon.
				ButterKnife.bind(this, itemView);
				this.itemClicks = itemClicks;
				this.itemLongClicks = itemLongClicks;
				itemView.setOnClickListener(this);
				itemView.setOnLongClickListener(this);
			}

			@Override
			public void onClick(View v) {
				int pos = getAdapterPosition();
				itemClicks.onSelectionChanged(pos);
			}

			@Override
			public boolean onLongClick(View v) {
				// Always consumes the long press, whatever the filter returns.
				int pos = getAdapterPosition();
				itemLongClicks.accept(pos);
				return true;
			}
		}
	}

	/**
	 * Called each time the sheet reaches PEEKED.
	 */
	interface RecognizeListener {
		void onRecognize();
	}

	/**
	 * Called before a tapped app's icon starts to fly to the sheet, or after a best match's icon
	 * animation and before the overlay hides.
	 */
	interface ItemClickListener {
		void onItemClick();
	}

	/**
	 * Runs after an animation finishes: from animateToSheet only when that animation was not
	 * cancelled, and from hideWithCallback after teardown.
	 */
	interface ActionCallback {
		void onDone();
	}

	/**
	 * Called when all samples are loaded into the sheet, either from the sentinel tap or from an
	 * expansion that asks to notify.
	 */
	interface UpExpandListener {
		void onUpExpand();
	}

	/**
	 * Called when the bottom sheet reaches HIDDEN, not when the overlay itself hides.
	 */
	interface HideListener {
		void onHide();
	}
}
