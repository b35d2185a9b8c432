/*
 * Manages an audio playlist in two modes chosen by repeatEnabled. When it is set, items live in
 * server-side music playlists reached through ServiceRegistry.orgService. When it is clear, audio
 * is copied or downloaded into the app audio directory and tracked as per-user AudioListRow
 * records. Shared content enters through shareItem, shareItems and createPlaylistFromLessons,
 * which route each SShare through resolveShare to a type-specific resolver; the resolver either
 * returns a PlaylistItem for the server path or writes a local record itself. Playlist edits call
 * the server, dismiss the loading dialog in their callbacks, reload the current playlist with
 * changePlaylist and notify listener. loadUserData must run first, because it sets the userId that
 * record writes and queries use.
 */
package app.music.playlist;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.musicplaylist.AddMusicArgu;
import com.quanevan.service.social.model.musicplaylist.AddMusicPlayListArgu;
import com.quanevan.service.social.model.musicplaylist.AddMusicResponse;
import com.quanevan.service.social.model.musicplaylist.DeleteMusicArgu;
import com.quanevan.service.social.model.musicplaylist.DeleteMusicPlaylistArgu;
import com.quanevan.service.social.model.musicplaylist.EditMusicPlaylistArgu;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistResponse;
import com.quanevan.service.social.model.musicplaylist.PlayRecordArgu;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.service.social.model.musicplaylist.RemoveMusicArgu;
import com.quanevan.service.social.model.musicplaylist.SyncOldMusicArgu;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.WarningDialog;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.provider.table.AudioListRow;
import com.quanevan.tyty.common.provider.table.SelroTroRow;
import com.quanevan.tyty.common.provider.table.StoryRow;
import com.quanevan.tyty.common.provider.table.eSelroTroType;
import com.quanevan.tyty.common.provider.table.ePlayListAudioType;
import com.quanevan.tyty.common.tools.ToolStrings;

import callback.BooleanFinishListener;
import callback.BoolValueCallback;
import callback.ValueCallback2;

import app.content3.ContentPage;
import app.reflect2.TypeToken;
import app.util.EventLogger;
import app.util.FileUtils;
import app.util.JsonFileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import resource.SkinUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Extends BasePlaylistPlayer, whose repeatEnabled, listener, currentMusic and queuedItems are read
 * and written throughout; listener receives the change notifications that let the UI refresh.
 */
public class PlaylistPresenter2 extends BasePlaylistPlayer {
	/**
	 * Owner of the AudioListRow records this presenter reads, writes and deletes; it stays null
	 * until loadUserData assigns it.
	 */
	private String userId;
	/**
	 * Created lazily at the end of loadUserData, once per presenter, and only after a non-null
	 * user id has been loaded.
	 */
	private EventLogger cacheStore;

	/**
	 * 删除歌单列表的callback
	 */
	private void onDeletePlaylistFinish(BooleanFinishListener finishListener, ServiceResponse response, Exception exception) {
		// The dialog is dismissed before the result is inspected, so it closes on both outcomes;
		// the true branch of handleErrorWithMessage is the success path, and the label is passed
		// as error context.
		getActivity().dismissLoading();
		if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "删除歌单列表")) {

			if (finishListener != null) {
				finishListener.onFinish(true);
			}
		} else {
			if (finishListener != null) {
				finishListener.onFinish(false);
			}
		}
	}

	/**
	 * 删除多首歌的callback
	 */
	private void onDeleteMusicFinish(BooleanFinishListener finishListener, ServiceResponse response, Exception exception) {
		// Same shape as the playlist deletion callback: hide loading, then report the outcome so
		// deleteSongs can decide whether to reload.
		getActivity().dismissLoading();
		if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "删除歌曲")) {

			if (finishListener != null) {
				finishListener.onFinish(true);
			}
		} else {
			if (finishListener != null) {
				finishListener.onFinish(false);
			}
		}

	}

	/**
	 * 编辑歌单的callback
	 */
	private void onEditCurrentPlaylistFinish(ServiceResponse response, Exception exception) {
		// No finish listener is taken here; success only tells listener that playlist metadata
		// changed, and failure is left to the error handler's message.
		getActivity().dismissLoading();
		if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "编辑歌单")) {

			listener.onPlaylistsChanged();
		}
	}

	/**
	 * 添加歌单的callback，成功后重新获取歌单列表
	 */
	private void onAddNewPlaylistFinish(BooleanFinishListener finishListener, ServiceResponse response, Exception exception) {
		getActivity().dismissLoading();
		// A successful create is followed by a full playlist fetch, so finishListener reports true
		// only when that second request also returns a non-null list.
		if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "添加歌单")) {
			fetchPlaylists(new ValueCallback2<List<MusicPlaylistItem>>() {

				@Override
				public void onValue(List<MusicPlaylistItem> value) {
					if (value != null) {
						listener.onPlaylistsChanged();
						if (finishListener != null) {
							finishListener.onFinish(true);
						}
					} else {
						if (finishListener != null) {
							finishListener.onFinish(false);
						}
					}
				}
			});
		} else {
			if (finishListener != null) {
				finishListener.onFinish(false);
			}
		}
	}

	/**
	 * 分享到耳朵：单个分享处理完成
	 */
	private void onAddNewWrapInsertItemFinish(final boolean[] addedToList, final List<PlaylistItem> delayListBooks, final BooleanFinishListener finishListener,
											  boolean value, PlaylistItem item) {
		// addedToList is a one-element array so the anonymous callbacks in shareItems can set it;
		// the lock guards writes from callbacks that may arrive on different threads.
		if (value) {
			synchronized (addedToList) {
				addedToList[0] = true;
			}
			// Only server mode produces items to collect; in local mode the resolver has already
			// written a record and passes a null item.
			if (repeatEnabled && item != null) {
				delayListBooks.add(item);
			}
		}

		// Released on every outcome, so each wait handle taken in shareItems gets exactly one
		// answer.
		finishListener.onFinish(value);
	}

	/**
	 * 分享到耳朵：关闭进度框并在主线程回调
	 */
	private void onAddNewWrapperFinish(final ShowPercentProgress progressDialog, final BooleanFinishListener finishListener, final boolean value,
									   PlaylistItem playListItem) {
		// The dialog is hidden on the callback's thread, while the listener work is posted to the
		// main handler so listener and finishListener run on the main thread.
		progressDialog.hideProgress();

		AppBootstrap.appRuntime.mainHandler.post(new Runnable() {

			@Override
			public void run() {
				finishWithResult(finishListener, value);
			}
		});
	}

	/**
	 * Item views are refreshed before the result is reported, and a null finishListener is
	 * tolerated.
	 */
	private void finishWithResult(BooleanFinishListener finishListener, boolean bResult) {
		listener.onItemsChanged();
		if (finishListener != null) {
			finishListener.onFinish(bResult);
		}
	}

	/**
	 * With bLocal set, only the show details are fetched to build a PlaylistItem. Otherwise the
	 * audio is placed at the show path, either copied from an already downloaded record or
	 * downloaded after a details fetch, and a local record is written while the callback gets a
	 * null item.
	 */
	private void resolveShowShare(SShare share, boolean bLocal, final BoolValueCallback<PlaylistItem> resultCallback) {
		if (bLocal) {
			AppGlobals.cacheHelper.fetchShowDetails(share.mediaId, null, null, details -> {
				if (details != null) {
					PlaylistItem musicItem = new PlaylistItem();
					musicItem.contentId = details.id;
					musicItem.contentType = eContentType.EduShow;
					musicItem.sourceTitle = SkinUtils.getString(R.string.title_j_jie);
					resultCallback.onResult(true, musicItem);
				} else {
					resultCallback.onResult(false, null);
				}
			});
		} else {
			// A cached show means its audio may already be on disk; the else branch further down
			// handles the uncached case by fetching details and downloading.
			SShow show = AppGlobals.cacheHelper.getDetails(share.mediaId);
			String saveFilePath = buildAudioPath(share.mediaId, ePlayListAudioType.show);
			if (show != null) {
				// An existing file at the target path is reused as is; only a missing one triggers
				// a copy from the downloaded record.
				boolean saveExist = FileUtils.exists(saveFilePath);
				if (!saveExist) {
					SelroTroRow selroTroRow = AppBootstrap.downloadManager.getSelroTro(eSelroTroType.EduShow, share.mediaId);
					if (selroTroRow != null) {
						String audioLocalPath = AppBootstrap.storageManager.getLocalPath(selroTroRow.audio_url);
						if (audioLocalPath != null) {
							try {
								// A copy failure is only logged; saveExist stays false and the
								// share is reported as failed.
								FileUtils.copyFile(audioLocalPath, saveFilePath);
								saveExist = true;
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
				if (saveExist) {
					// This branch stores "0" as the book id, while the download branch below
					// stores "1", so the two ways of obtaining a show produce different records.
					addAudioRecord(show.id, null, share.title, share.snapshotUrl, saveFilePath, "0", SkinUtils.getString(R.string.description_j_jie),
							share.contentType);
					resultCallback.onResult(true, null);
				} else {
					resultCallback.onResult(false, null);
				}

			} else {
				AppGlobals.cacheHelper.fetchShowDetails(share.mediaId, null, null, details -> {
					if (details != null) {
						// Downloads the show's record using the fetched id and date, then copies
						// its audio into the playlist path, where the loadUserData sweep keeps it
						// because the new row references it.
						AppBootstrap.downloadManager.downloadSelroTro(eSelroTroType.EduShow, details.id, details.date, null, (bSuccess, selroTroRow) -> {
							if (bSuccess) {
								String audioLocalPath = AppBootstrap.storageManager.getLocalPath(selroTroRow.audio_url);
								try {
									FileUtils.copyFile(audioLocalPath, saveFilePath);
									addAudioRecord(details.id, null, details.title, share.snapshotUrl, saveFilePath, "1", SkinUtils.getString(R.string.description_j_jie),
											share.contentType);
								} catch (IOException e) {
									e.printStackTrace();
									// Reassigning the lambda parameter turns a copy failure into a
									// failed result for the caller.
									bSuccess = false;
								}
							}
							resultCallback.onResult(bSuccess, null);
						});
					} else {
						resultCallback.onResult(false, null);
					}
				});

			}
		}
	}


	/**
	 * With bLocal set, the story info is fetched and returned as an item labelled title_l_yin.
	 * Otherwise the audio is copied from a synced story, or fetched and downloaded, and recorded
	 * locally.
	 */
	private void resolveStoryShare(SShare share, boolean bLocal, final BoolValueCallback<PlaylistItem> resultCallback) {
		if (bLocal) {
			ServiceRegistry.questionService.getStoryInfo(share.mediaId, null, (response, exception) -> {
				if (response != null && response.isSucess()) {
					PlaylistItem playItem = newPlaylistItem(response.story.mediaId, response.story.contentType, SkinUtils.getString(R.string.title_l_yin));
					resultCallback.onResult(true, playItem);
				} else {
					resultCallback.onResult(false, null);
				}
			});
		} else {
			String saveFilePath = buildAudioPath(share.mediaId, ePlayListAudioType.story);
			boolean saveExist = FileUtils.exists(saveFilePath);
			if (!saveExist) {
				// A story already synced locally is used before anything is downloaded.
				StoryRow storyRow = AppBootstrap.syncManager.getStory(share.mediaId);
				if (storyRow != null) {
					String audioLocalPath = AppBootstrap.storageManager.getLocalPath(storyRow.audio_url);
					if (audioLocalPath != null) {
						try {
							FileUtils.copyFile(audioLocalPath, saveFilePath);
							saveExist = true;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (saveExist) {
				addAudioRecord(share.mediaId, null, share.title, share.snapshotUrl, saveFilePath, "0", SkinUtils.getString(R.string.description_l_yin),
						share.contentType);
				resultCallback.onResult(true, null);
			} else {
				// Neither the saved file nor a synced copy exists, so the story is fetched and
				// downloaded; this record uses EduStory rather than the share's own contentType.
				AppBootstrap.syncManager.fetchAndDownload(share.mediaId, null, (bSuccess, storyRow) -> {
					if (bSuccess) {
						try {
							String audioLocalPath = AppBootstrap.storageManager.getLocalPath(storyRow.audio_url);
							if (audioLocalPath != null) {
								FileUtils.copyFile(audioLocalPath, saveFilePath);
								addAudioRecord(share.mediaId, null, share.title, share.snapshotUrl, saveFilePath, "0", SkinUtils.getString(R.string.description_l_yin),
										eContentType.EduStory);
							}
						} catch (IOException e) {
							e.printStackTrace();
							bSuccess = false;
						}
					}
					resultCallback.onResult(bSuccess, null);
				});
			}
		}
	}


	private void resolveLessonShare(SShare share, boolean bLocal, final BoolValueCallback<PlaylistItem> resultCallback) {
		if (bLocal) {
			// 如果有课文音频 则显示
			ServiceRegistry.exerciseService.getLatestLesson(share.lessonId, null, (response, exception) -> {
				if (response != null && response.isSucess() && response.lessons != null && response.lessons.size() > 0) {
					// Only the first returned lesson is checked, and one without audio is reported
					// as a failure.
					if (response.lessons.get(0).hasAudio) {
						PlaylistItem playItem = newPlaylistItem(response.lessons.get(0).lessonId, eContentType.EduLesson, SkinUtils.getString(R.string.description_k_wen));
						resultCallback.onResult(true, playItem);
					} else {
						resultCallback.onResult(false, null);
					}

				} else {
					resultCallback.onResult(false, null);
				}
			});

		} else {
			boolean saveExist = false;
			String saveFilePath = buildAudioPath(share.lessonId, ePlayListAudioType.show);
			saveExist = FileUtils.exists(saveFilePath);
			if (!saveExist) {
				// A lesson the user already downloaded has its audio copied rather than fetched
				// again.
				Lesson lesson = AppBootstrap.userManager.getLesson(share.lessonId);
				if (lesson != null && lesson.getAudio() != null) {
					try {
						FileUtils.copyFile(lesson.getAudio(), saveFilePath);
						saveExist = true;
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			if (saveExist) {
				// The lesson id fills both the content id and lesson id slots, and share.mediaId
				// is stored as the book id.
				addAudioRecord(share.lessonId, share.lessonId, share.title, share.snapshotUrl, saveFilePath, share.mediaId, SkinUtils.getString(R.string.description_k_wen),
						share.contentType);
				resultCallback.onResult(true, null);
			} else {
				ServiceRegistry.exerciseService.getLatestLesson(share.lessonId, null, (response, exception) -> {
					if (response != null && response.isSucess() && response.lessons != null && response.lessons.size() > 0) {
						SLesson lesson = response.lessons.get(0);
						if (lesson.hasAudio) {
							// Downloaded audio is recorded at the download's own path without a
							// copy; loadUserData later copies such files into the audio directory
							// and rewrites the row. Unlike the copy path, this branch shows its
							// own toast.
							AppBootstrap.storageManager.download(lesson.audioUrl, eDownloadQuene.priority, null, null, (bSuccess, result) -> {
								if (bSuccess) {
									addAudioRecord(share.lessonId, share.lessonId, share.title, share.snapshotUrl, result.path, share.mediaId, SkinUtils
											.getString(R.string.description_k_wen), share.contentType);
								}
								showAddToEarListToast(getActivity(), bSuccess, true);
								resultCallback.onResult(bSuccess, null);
							});
						} else {
							// hasAudio false selects the toast resource for content that has no
							// audio.
							showAddToEarListToast(getActivity(), false, false);
							resultCallback.onResult(false, null);
						}

					} else {
						showAddToEarListToast(getActivity(), false, false);
						resultCallback.onResult(false, null);
					}
				});
			}
		}
	}

	/**
	 * bookshare 的 addToEarList
	 */
	private void resolveBookShare(SShare share, boolean bLocal, final BoolValueCallback<PlaylistItem> resultCallback) {
		// Only EduBook shares of slide or audio type qualify; every other book type, and every
		// EduBookURL share, falls through to a failure result.
		if (share.contentType == eContentType.EduBook && (share.bookType == eBookType.slide || share.bookType == eBookType.audio)) {
			// Audio books are labelled with description_y_pin and slide books with
			// description_ppt.
			String playListDes = SkinUtils.getString(share.bookType == eBookType.audio ? R.string.description_y_pin : R.string.description_ppt);
			if (bLocal) {
				// In server mode the book is represented by the first lesson returned by
				// getAllLessons.
				ServiceRegistry.exerciseService.getAllLessons(share.mediaId, null, (response, exception) -> {
					if (response != null && response.isSucess() && response.lessons != null && response.lessons.size() > 0) {
						PlaylistItem playItem = newPlaylistItem(response.lessons.get(0).lessonId, eContentType.EduLesson, playListDes);
						resultCallback.onResult(true, playItem);
					} else {
						resultCallback.onResult(false, null);
					}
				});
			} else {
				boolean saveExist = false;
				String lessonId = null;
				String lessonName = "";
				String saveFilePath = null;

				// Locally the first cover's lesson is tried, and the saved file counts only if
				// that lesson is downloaded and its playlist copy already exists; otherwise the
				// lesson list is fetched and the first lesson's audio downloaded.
				BookModel bookModel = AppBootstrap.dataManager.getBook(share.mediaId);
				LessonCover firstCover = null;
				if (bookModel != null && (firstCover = bookModel.getFirstCover()) != null) {
					lessonId = firstCover.getLessonId();
					Lesson lesson = AppBootstrap.userManager.getLesson(firstCover.getLessonId());
					if (lesson != null && lesson.isDownloaded()) {
						lessonName = lesson.getTitle();
						saveFilePath = buildAudioPath(lesson.getLessonId(), ePlayListAudioType.lesson);
						saveExist = FileUtils.exists(saveFilePath);
					}
				}
				if (saveExist) {
					addAudioRecord(lessonId, lessonId, lessonName, share.snapshotUrl, saveFilePath, share.mediaId, playListDes, eContentType.EduLesson);
					resultCallback.onResult(true, null);
				} else {
					ServiceRegistry.exerciseService.getAllLessons(share.mediaId, null, (response, exception) -> {
						if (response != null && response.isSucess() && response.lessons != null && response.lessons.size() > 0) {
							SLesson lesson = response.lessons.get(0);
							// This path comes from the fetched first lesson, which need not be the
							// cover lesson checked above.
							String audioSavePath = buildAudioPath(lesson.lessonId, ePlayListAudioType.lesson);

							AppBootstrap.storageManager.download(lesson.audioUrl, eDownloadQuene.priority, null, null, (bSuccess, result) -> {
								if (bSuccess) {

									try {
										FileUtils.copyFile(result.path, audioSavePath);
										addAudioRecord(lesson.lessonId, lesson.lessonId, lesson.title, share.snapshotUrl, audioSavePath, share.mediaId, playListDes,
												eContentType.EduLesson);
									} catch (IOException e) {
										e.printStackTrace();
										bSuccess = false;
									}

								}
								resultCallback.onResult(bSuccess, null);
							});
						} else {
							resultCallback.onResult(false, null);
						}
					});
				}
			}
		} else {
			resultCallback.onResult(false, null);
		}
	}

	/**
	 * 生成audio的本地路径
	 */
	public static String buildAudioPath(String id, ePlayListAudioType lessonType) {
		// Concatenates audioDir, the type's toString(), an underscore, the id and ".listen"; with
		// audioDir "/a/" and id "42" the result is "/a/" + type + "_42.listen". No separator is
		// inserted after audioDir, and a null type falls back to the lesson type.
		String showPath = String.format("%s%s_%s.listen", AppBootstrap.appRuntime.audioDir, (lessonType != null ? lessonType.toString() : ePlayListAudioType.lesson.toString()), id);
		return showPath;
	}

	private void loadLocalOldData() {
		// Rebuilds queuedItems from this user's stored rows, keeping only rows that toPlaylistItem
		// flags as old data, which happens only in server mode for rows without a contentType.
		ArrayList<AudioListRow> items = AudioListRow.queryByUserId(userId);
		{
			this.queuedItems.clear();
			for (int i = 0; i < items.size(); i++) {
				// The index passed is the row's position among all of the user's rows, so the
				// numbers of the kept items can have gaps.
				PlaylistItem musicItem = toPlaylistItem(items.get(i), i);
				if (musicItem.isOldData) {
					addQueuedItem(musicItem);
				}
			}
		}
	}

	/**
	 * 加载之前保存的播放列表
	 */
	public void loadUserData(String userId, BooleanFinishListener finishListener) {
		// State is cleared before the null check, so a null id leaves an empty list and returns
		// without calling finishListener or creating cacheStore.
		clearItems();
		this.userId = userId;
		if (userId == null) {
			return;
		}

		ArrayList<AudioListRow> items = AudioListRow.queryByUserId(userId);
		// Local mode first sweeps rows and files across all users, then loads this user's rows.
		if (!repeatEnabled) {
			ArrayList<AudioListRow> arrayList = AudioListRow.queryAll();
			// Collects the audio files that exist, lie under the audio directory and are still
			// referenced by some row of any user.
			Set<String> audioPaths = new HashSet<>();
			for (int i = 0; i < arrayList.size(); i++) {
				AudioListRow audioListRow = arrayList.get(i);

				String audioPath = audioListRow.audio_path;
				if (audioPath != null && FileUtils.exists(audioPath)) {
					if (audioListRow.audio_path.startsWith(AppBootstrap.appRuntime.audioDir)) {
						audioPaths.add(audioListRow.audio_path);
					}
				} else {

					// A row whose file is gone is deleted unless it holds segment audio in
					// audioagcitems.
					String audiopathlist = audioListRow.audioagcitems;
					if (audiopathlist == null || TextUtils.isEmpty(audiopathlist)) {
						AudioListRow.delByID(audioListRow.getID());
					}
				}
			}

			// 删除音频目录中不再被引用的文件
			File audioDir = new File(AppBootstrap.appRuntime.audioDir);
			// File.listFiles returns null for a non-directory or on an I/O error, and both cases
			// skip the sweep.
			File[] files = audioDir.exists() ? audioDir.listFiles() : null;
			if (files != null) {
				for (File file : files) {
					// A file is kept only when some row's audio_path equals its absolute path
					// exactly, so the match is a plain string comparison.
					if (!audioPaths.contains(file.getAbsolutePath())) {
						file.delete();
					}
				}
			}

			// items was queried before the sweep and can still hold rows deleted above; those have
			// no file and no segments and are skipped by the checks below.
			for (int i = 0; i < items.size(); i++) {
				AudioListRow audioListRow = items.get(i);
				String audioPath = audioListRow.audio_path;
				if (audioPath != null && FileUtils.exists(audioPath)) {
					// A file outside the audio directory is copied into it and the row is
					// rewritten to the new path, so later sweeps keep the copy; if the copy fails
					// the row keeps its old path and the item is still added.
					if (!audioListRow.audio_path.startsWith(AppBootstrap.appRuntime.audioDir)) {
						try {
							String saveFilePath = buildAudioPath(audioListRow.lessonId, audioListRow.audioType);
							FileUtils.copyFile(audioListRow.audio_path, saveFilePath);

							{
								audioListRow.audio_path = saveFilePath;
								audioListRow.saveToDB();
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					addItem2(toPlaylistItem(audioListRow, i));
				} else if (audioListRow.audioagcitems != null) {
					PlaylistItem musicItem = toPlaylistItem(audioListRow, i);
					// A segment row is added only when its JSON decodes to at least one segment.
					if (musicItem.audioPathList != null && musicItem.audioPathList.size() > 0) {
						addItem2(musicItem);
					}
				}
			}

			// The last played item is read from the "lastMusic" preference using the session
			// profile's user id, not the userId argument, and becomes both the current item and a
			// list entry.
			PlaylistItem musicItem = JsonFileUtils.fromJson(PreferenceHelper.getStringValue(getActivity(), "lastMusic", AppBootstrap.userSession.profile.userId),
					PlaylistItem.class);
			setCurrentItem2(musicItem);
			addItem(musicItem);
			updateCurrent();
			if (finishListener != null) {
				finishListener.onFinish(true);
			}
		} else {
			// Server mode hands the user's rows to syncOldMusics, which finishes through
			// fetchPlayHistory.
			syncOldMusics(items, finishListener);
		}

		if (cacheStore == null) {
			cacheStore = EventLogger.create(getActivity(), ToolStrings.musicPlayer);
		}

	}

	@Override
	public void nextItem() {
		// After advancing, all of this user's stored rows are deleted, so a later loadUserData in
		// local mode finds none of them.
		super.nextItem();
		AudioListRow.delByUserID(userId);
		listener.onItemsChanged();
	}

	@Override
	public void changePlaylist(MusicPlaylistItem item, BooleanFinishListener finishListener) {
		// Fetches the playlist's music with its numeric id sent as a string and replaces the
		// current items with the result.
		getActivity().showLoadingOnUi();

		ServiceRegistry.orgService.getMusic(String.valueOf(item.musicPlaylistId), (response, exception) -> {
			getActivity().dismissLoading();
			if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "歌单的音乐")) {
				// Items are cleared only on success, so a failed fetch leaves the previous list in
				// place.
				clearItems();
				List<PlaylistItem> items = response.musics;
				if (items != null) {
					addItems(items);
				}
				// The playlist flagged hasAll also shows the local old-data entries, reloaded from
				// rows and appended after the server items.
				if (item.hasAll) {
					loadLocalOldData();
					addItems(queuedItems);
				}
				// Switching to a different playlist, by equals, resets the selection to no item
				// and index -1; reloading the same playlist keeps the current item.
				if (!item.equals(currentMusic)) {
					currentMusic = item;
					setCurrentItem2(null);
					setCurrentIndex(-1);

				}
				updateCurrent();
				if (finishListener != null) {
					// finishListener runs before the items-changed notification.
					finishListener.onFinish(true);
				}
				listener.onItemsChanged();
			} else {
				if (finishListener != null) {
					finishListener.onFinish(false);
				}
			}
		});
	}

	/**
	 * 添加插入playlist的音乐
	 */
	@Override
	public void setPlaylistData(List<MusicPlaylistItem> musicList, List<PlaylistItem> musicItem, BooleanFinishListener finishListener) {

		// Every chosen playlist id is sent along with a new ArrayList copy of the items in a
		// single request.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < musicList.size(); i++) {
			list.add(musicList.get(i).musicPlaylistId);
		}

		ArrayList<PlaylistItem> insertItem = new ArrayList<PlaylistItem>(musicItem);

		AddMusicArgu arg = new AddMusicArgu(list, insertItem);
		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.addMusic(arg, (response, exception) -> onAddNewListFinish(finishListener, response, exception));
	}

	/**
	 * 上报当前歌单和歌曲的播放记录
	 */
	@Override
	public void setName(String musicName) {
		// Builds a play record from the current playlist id, the current item's musicId, the given
		// name and getDescription(); both current values must be non-null, and ignorePlayRecord
		// discards the response, so failures are silent.
		PlayRecordArgu arg2 = new PlayRecordArgu(getCurrentPlaylist().musicPlaylistId, getCurrentItem().musicId, musicName, getDescription());
		ServiceRegistry.orgService.addPlayRecord(arg2, (response, exception) -> ignorePlayRecord(response, exception));
		return;
	}

	public PlaylistPresenter2(BaseActivity activity, boolean repeatEnabled) {
		super(activity, repeatEnabled);
	}


	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public String getName() {
		// Returns a fixed placeholder resource string rather than a playlist name.
		return SkinUtils.getString(R.string.description_musicplayer_placeholder);
	}


	@Override
	public void addItem2(PlaylistItem item) {
		super.addItem2(item);
	}

	@Override
	public void removeItem(int index) {
		// The row is deleted by the itemId that toPlaylistItem copied from the row id;
		// Integer.parseInt throws NumberFormatException on a non-numeric id. An index with no item
		// does nothing and sends no notification.
		PlaylistItem item = getItemAt(index);
		if (item != null) {
			AudioListRow.delByID(Integer.parseInt(item.itemId));
			super.removeItem(index);
			listener.onItemsChanged();
		}
	}


	public void deleteSongs(List<PlaylistItem> insertItem, BooleanFinishListener finishListener) {

		// Deletes songs outright, locally or on the server; on success afterSongsRemoved moves the
		// selection and reloads the current playlist.
		deleteMusics(insertItem, new BooleanFinishListener() {

			@Override
			public void onFinish(boolean bSuccess) {
				if (bSuccess) {
					afterSongsRemoved(insertItem, finishListener, bSuccess);
				} else if (finishListener != null) {
					finishListener.onFinish(false);
				}
			}
		});

	}

	/**
	 * 添加音乐到歌单的callback
	 */
	private void onAddNewListFinish(BooleanFinishListener finishListener, AddMusicResponse response, Exception exception) {
		getActivity().dismissLoading();
		if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "添加音乐到歌单")) {

			// Songs already in the target playlist come back in repetitionMusics; their names are
			// joined, each wrapped in 《 》, into one warning, so duplicates A and B give 《A》《B》,
			// and the call still counts as a success.
			List<AddMusicResponse.RepetitionMusic> repetitionMusics = response.repetitionMusics;
			if (repetitionMusics != null && repetitionMusics.size() > 0) {
				StringBuilder repetitionStr = new StringBuilder();
				for (int i = 0; i < response.repetitionMusics.size(); i++) {
					repetitionStr.append("《").append(response.repetitionMusics.get(i).musicName).append("》");
				}
				new WarningDialog.WarningDialogBuilder(getActivity()).setTitle(SkinUtils.getString(R.string.title_t_shi))
						.setMessage(String.format(SkinUtils.getString(R.string.description_add_music_fail), repetitionStr)).create().show();
			}

			if (finishListener != null) {
				finishListener.onFinish(true);
			}
		} else {
			if (finishListener != null) {
				finishListener.onFinish(false);
			}
		}
	}

	/**
	 * 从歌单移除音乐的callback
	 */
	private void onDeleteFinish(BooleanFinishListener finishListener, ServiceResponse response, Exception exception) {
		// Same shape as the other service callbacks: hide loading, then report the outcome to
		// removeSongs.
		getActivity().dismissLoading();
		if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "移除歌曲")) {
			if (finishListener != null) {
				finishListener.onFinish(true);
			}
		} else {
			if (finishListener != null) {
				finishListener.onFinish(false);
			}
		}
	}

	/**
	 * remove or del 后 currentMusic 的处理
	 */
	private void afterSongsRemoved(final List<PlaylistItem> insertItem, final BooleanFinishListener finishListener, boolean bSuccess) {
		if (bSuccess) {
			// The selection is moved before currentMusic is reloaded; finishListener is called
			// only when the reload succeeds.
			moveSelectionAfterRemoval(insertItem);

			changePlaylist(currentMusic, new BooleanFinishListener() {

				@Override
				public void onFinish(boolean bSuccess) {
					if (bSuccess) {
						listener.onItemsRemoved();
						listener.onItemsChanged();
						finishListener.onFinish(true);
					}
				}
			});
		}
	}

	/**
	 * 删除音乐：本地旧数据直接删除，其余请求服务器删除
	 */
	private void deleteMusics(List<PlaylistItem> insertItem, final BooleanFinishListener finishListener) {

		DeleteMusicArgu musicArgu = new DeleteMusicArgu();

		List<Integer> musicIdList = new ArrayList<Integer>();

		for (int i = 0; i < insertItem.size(); i++) {
			PlaylistItem musicItem = insertItem.get(i);

			// Old-data items exist only as local rows, so they leave queuedItems and the database
			// without a server call; every other item is sent to the server by numeric musicId.
			if (musicItem.isOldData) {
				queuedItems.remove(musicItem);
				AudioListRow.delByID(Integer.parseInt(musicItem.itemId));
			} else {
				musicIdList.add(Integer.parseInt(musicItem.musicId));
			}
		}

		// When every item was old data, success is reported at once and no request or loading
		// dialog is made.
		if (musicIdList.size() == 0) {
			if (finishListener != null) {
				finishListener.onFinish(true);
			}
			return;
		}

		musicArgu.setDeleteMusicIds(musicIdList);

		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.deleteMusic(musicArgu, (response, exception) -> onDeleteMusicFinish(finishListener, response, exception));
	}

	/**
	 * 从当前歌单移除音乐
	 */
	public void removeSongs(final List<PlaylistItem> insertItem, final BooleanFinishListener finishListener) {

		// Same flow as deleteSongs, but the songs are only taken out of the current playlist;
		// finishListener is called only on full success.
		removeMusicsFromPlaylist(insertItem, new BooleanFinishListener() {

			@Override
			public void onFinish(boolean bSuccess) {
				if (bSuccess) {
					moveSelectionAfterRemoval(insertItem);

					changePlaylist(currentMusic, new BooleanFinishListener() {

						@Override
						public void onFinish(boolean bSuccess) {
							if (bSuccess) {
								listener.onItemsRemoved();
								listener.onItemsChanged();
								finishListener.onFinish(true);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 移除选中的音乐的移动指针的方法
	 */
	private void moveSelectionAfterRemoval(final List<PlaylistItem> insertItem) {
		PlaylistItem currentItem = getCurrentItem();
		// Nothing changes unless the current item is among those removed; contains relies on
		// PlaylistItem.equals.
		boolean currentItemRemoved = insertItem.contains(currentItem);
		if (currentItemRemoved) {
			listener.onCurrentRemoved();
			// position starts at getCount(), and the scan begins one past it, taking the first
			// item that is not being removed. If none qualifies, position still equals getCount()
			// and the index becomes -1. For example, with getCount() 2 and five items where item 3
			// is removed and item 4 is not, the new index is 4.
			int position = getCount();
			for (int i = position + 1; i < getItems().size(); i++) {
				PlaylistItem rowItem = getItems().get(i);
				if (!insertItem.contains(rowItem)) {
					position = i;
					break;
				}
			}
			int newIndex = position;
			if (newIndex == getCount()) {
				newIndex = -1;
			}

			setCurrentIndex(newIndex);
		}
	}

	private void removeMusicsFromPlaylist(List<PlaylistItem> insertItem, BooleanFinishListener finishListener2) {

		// Each musicId is converted with Integer.valueOf, which throws NumberFormatException on
		// non-numeric text, and sent with currentMusic's id, so currentMusic must be set.
		RemoveMusicArgu remove = new RemoveMusicArgu();
		List<Integer> musicIds = new ArrayList<Integer>();
		for (int i = 0; i < insertItem.size(); i++) {
			PlaylistItem musicItem = insertItem.get(i);
			musicIds.add(Integer.valueOf(musicItem.musicId));
		}
		remove.setMusicArgu(currentMusic.musicPlaylistId, musicIds);

		final BooleanFinishListener finishListener = finishListener2;
		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.removeMusic(remove, (response, exception) -> onDeleteFinish(finishListener, response, exception));
	}

	/**
	 * 获取歌单列表的播放历史
	 */
	private void fetchPlayHistory(final BooleanFinishListener finishListener) {
		// On success the server's last playlist and song become current, the song is added to the
		// list, and changePlaylist loads that playlist and reports to finishListener; on failure
		// finishListener gets false.
		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.getMusicPlayHistory((response, exception) -> {
			getActivity().dismissLoading();
			if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "播放历史")) {
				setCurrentMusic(response.musicPlaylist);
				setCurrentItem2(response.music);
				addItem(response.music);
				changePlaylist(response.musicPlaylist, finishListener);
			} else {
				if (finishListener != null) {
					finishListener.onFinish(false);
				}
			}
		});

	}

	private PlaylistItem toPlaylistItem(AudioListRow row, int index) {
		// Maps a stored row to a list item; itemId carries the row id so removeItem and
		// deleteMusics can delete the row later.
		PlaylistItem item = new PlaylistItem();
		Gson gson = new Gson();

		{
			item.bookTitle = row.bookTitle;
			item.lessonTitle = row.lessonTitle;
			item.itemId = String.valueOf(row.getID());

			item.audioPath = row.audio_path;
			item.coverUrl = row.cover_url;
			item.lessonId = row.lessonId;
			// number is one-based for display while index is zero-based, so row position 0 gives
			// number 1.
			item.number = index + 1;
			item.index = index;
			item.current_time = row.current_time;
			item.contentId = row.contentId;
			String audioListItems = row.audioagcitems;
			// Segment JSON from addAudioRow is decoded here into AgcAudioItem objects; an empty
			// string decodes to no list, and that item is then skipped by loadUserData.
			if (audioListItems != null) {
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// AgcAudioItem objects rather than maps.
				item.audioPathList = gson.fromJson(audioListItems, new TypeToken<List<AgcAudioItem>>() {
				}.getType());
			}
			String audioDuration = row.audioagcduration;
			if (audioDuration != null) {
				item.setDuration(audioDuration);
			}

			// Only server mode marks rows without a contentType as old data; in local mode neither
			// isOldData nor contentType is set here.
			if (repeatEnabled) {
				eContentType contentType = row.contentType;

				if (contentType == null) {
					item.isOldData = true;
				} else {
					item.contentType = contentType;
				}
			}

		}
		return item;
	}

	private void syncOldMusics(ArrayList<AudioListRow> items, final BooleanFinishListener finishListener) {
		// Rows without a contentType stay local in queuedItems, while rows that have one are sent
		// to the server together in a single sync request.
		final List<PlaylistItem> oldMusics = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			PlaylistItem musicItem = toPlaylistItem(items.get(i), i);
			if (musicItem.isOldData) {
				this.addQueuedItem(musicItem);
			} else {
				oldMusics.add(musicItem);
			}
		}

		if (oldMusics.size() > 0) {
			SyncOldMusicArgu argu = new SyncOldMusicArgu();
			argu.setOldMusics(oldMusics);
			getActivity().showLoadingOnUi();
			// The sync response is ignored, and play history is fetched whether or not the sync
			// succeeded.
			ServiceRegistry.orgService.syncOldMusic(argu, (response, exception) -> fetchPlayHistory(finishListener));
		} else {
			fetchPlayHistory(finishListener);
		}
	}

	/**
	 * 查询所有播放单列表的callback
	 */
	private void onCallbackFinish(ValueCallback2<List<MusicPlaylistItem>> getListCallback, MusicPlaylistResponse response, Exception exception) {
		getActivity().dismissLoading();
		// On success the list is stored with setMusicItems before the callback sees it; on failure
		// the callback gets null, which loadPlaylist and loadPlaylists read as failure.
		if (ErrorHandler.handleErrorWithMessage(getActivity(), response, exception, "获取歌单列表")) {
			setMusicItems(response.musicPlaylists);

			if (getListCallback != null) {
				getListCallback.onValue(response.musicPlaylists);
			}
		} else {
			if (getListCallback != null) {
				getListCallback.onValue(null);
			}
		}
	}

	/**
	 * 查询所有播放单列表
	 */
	@Override
	public void fetchPlaylists(final ValueCallback2<List<MusicPlaylistItem>> getListCallback) {
		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.getMusicPlaylists((response, exception) -> onCallbackFinish(getListCallback, response, exception));
	}

	@Override
	public void selectPlaylist(MusicPlaylistItem playlist) {

		// Sends the whole playlist object as an edit; there is no completion callback, only a
		// listener notification on success.
		EditMusicPlaylistArgu editMusicPlaylist = new EditMusicPlaylistArgu();

		editMusicPlaylist.setMusicPlaylist(playlist);

		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.editMusicPlaylist(editMusicPlaylist, (response, exception) -> onEditCurrentPlaylistFinish(response, exception));
	}

	@Override
	public void loadPlaylist(MusicPlaylistItem musicList, BooleanFinishListener finishListener) {
		// Creates a playlist on the server; onAddNewPlaylistFinish then refetches the playlist
		// list before reporting.
		AddMusicPlayListArgu arg = new AddMusicPlayListArgu();
		arg.setMusicPlaylist(musicList);
		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.addMusicPlaylist(arg, (response, exception) -> onAddNewPlaylistFinish(finishListener, response, exception));
	}

	@Override
	public void createPlaylistFromLessons(List<SSimpleLesson> lessons, final String bookId, final String bookTitle, Context context, final boolean bShowPrompt) {

		// A null context falls back to the activity for the dialog and toasts.
		context = context == null ? getActivity() : context;

		// Server mode adds one item per lesson to the current playlist with bookTitle as the
		// source title, without the progress dialog or the prompt.
		if (repeatEnabled) {
			List<PlaylistItem> items = new ArrayList<>();
			for (SSimpleLesson lesson : lessons) {
				items.add(newPlaylistItem(lesson.lessonId, eContentType.EduLesson, bookTitle));
			}
			addItemsToPlaylist(items, null);
		} else {
			final ShowPercentProgress dialog = new ShowPercentProgress(context);
			dialog.showProgress();

			// addedLessons starts with every lesson and loses each one whose download fails; the
			// finish callback writes records only for the lessons left.
			final ArrayList<SSimpleLesson> addedLessons = new ArrayList<>();
			final Context finalContext = context;
			final TaskWaiter waiter = new TaskWaiter("onAddLessons");
			for (final SSimpleLesson lesson : lessons) {

				// A lesson already held by userManager with audio is copied synchronously; a copy
				// failure is only logged and the lesson stays in addedLessons.
				Lesson lessonObj = AppBootstrap.userManager.getLesson(lesson.lessonId);

				ePlayListAudioType playLessonType = ePlayListAudioType.lesson;
				String saveFilePath = buildAudioPath(lesson.lessonId, playLessonType);

				synchronized (addedLessons) {
					addedLessons.add(lesson);
				}

				if (lessonObj != null && lessonObj.getAudio() != null) {
					try {
						FileUtils.copyFile(lessonObj.getAudio(), saveFilePath);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {

					// Each download takes a wait handle before it starts, so the finish callback
					// waits for all of them, and the dialog shows their progress.
					final BooleanFinishListener waitAudio = waiter.newWaitHandle("waitAudio");
					AppBootstrap.storageManager.download(lesson.audioUrl, eDownloadQuene.priority, null, dialog.getProgressCallback(), (bSuccess, result) -> {
						if (bSuccess) {
							try {
								FileUtils.copyFile(result.path, saveFilePath);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							synchronized (addedLessons) {
								addedLessons.remove(lesson);
							}
						}
						// The handle is released on both outcomes, carrying the download's result.
						waitAudio.onFinish(bSuccess);
					});
				}

			}

			waiter.setFinishCallback(new BooleanFinishListener() {

				@Override
				public void onFinish(boolean bSuccess) {

					dialog.hideProgress();
					for (SSimpleLesson lesson : addedLessons) {
						ePlayListAudioType playLessonType = ePlayListAudioType.lesson;
						// Paths are rebuilt from the same id and type used for the copies, so each
						// record points at the copied file.
						String audioSaveFilePath = buildAudioPath(lesson.lessonId, playLessonType);
						addAudioRecord(lesson.lessonId, lesson.lessonId, lesson.title, lesson.snapshotUrl, audioSaveFilePath, bookId, bookTitle, eContentType.EduLesson);

					}
					listener.onItemsChanged();
					// The toast names only the first lesson's title whatever the count and is
					// skipped for an empty list; success or failure text follows the waiter's
					// overall result.
					if (bShowPrompt && lessons.size() > 0) {

						if (bSuccess) {
							String message = SkinUtils.getString(R.string.message_tst_add_content_to_ear_success);
							ToastUtils.makeToast(finalContext, String.format(message, lessons.get(0).title), Toast.LENGTH_SHORT).show();

						} else {
							String message = SkinUtils.getString(R.string.message_tst_add_content_to_ear_fail_please_later);
							ToastUtils.makeToast(finalContext, String.format(message, lessons.get(0).title), Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
		}
	}

	@Override
	public void loadPlaylists(final List<MusicPlaylistItem> insertItem, final BooleanFinishListener finishListener) {

		// Deletes the given playlists first, then moves off the current one if it was deleted,
		// refetches the list and notifies.
		deletePlaylist(insertItem, new BooleanFinishListener() {

			@Override
			public void onFinish(boolean bSuccess) {
				if (bSuccess) {
					// This runs before the refetch, so it searches the playlist list held from the
					// previous fetch.
					selectFallbackPlaylist(insertItem);
					fetchPlaylists(new ValueCallback2<List<MusicPlaylistItem>>() {

						@Override
						public void onValue(List<MusicPlaylistItem> value) {
							onPlaylistReloaded(finishListener, value);
						}
					});
				}
			}
		});
	}

	/**
	 * 删除歌单列表的接口
	 */
	public void deletePlaylist(List<MusicPlaylistItem> insertItem, BooleanFinishListener finishListener) {
		DeleteMusicPlaylistArgu musicArgu = new DeleteMusicPlaylistArgu();
		// Collects the numeric id of every playlist to delete and sends them in one request.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < insertItem.size(); i++) {
			MusicPlaylistItem playListItem = insertItem.get(i);
			list.add(playListItem.musicPlaylistId);
		}
		musicArgu.setPlaylistIds(list);
		getActivity().showLoadingOnUi();
		ServiceRegistry.orgService.deleteMusicPlaylist(musicArgu, (response, exception) -> onDeletePlaylistFinish(finishListener, response, exception));

	}

	/**
	 * 批量把分享加入耳朵
	 */
	@Override
	public void shareItems(Context view, List<SShare> shareArray) {
		final Context finalView = view != null ? view : getActivity();
		// A null or empty array does nothing: no dialog, no notification.
		if (shareArray != null && shareArray.size() != 0) {
			final List<PlaylistItem> delayListBooks = new ArrayList<>();

			final TaskWaiter waiter = new TaskWaiter("addShares");
			final ShowPercentProgress progressDialog = new ShowPercentProgress(finalView);
			progressDialog.showProgress();

			final boolean[] addedToList = {false};

			for (final SShare share : shareArray) {

				// One wait handle per share, taken before its resolver starts and released in
				// onAddNewWrapInsertItemFinish.
				final BooleanFinishListener itemFinishListener = waiter.newWaitHandle("waitShare");

				// repeatEnabled is passed as bLocal, so server mode gets items back and local mode
				// writes records.
				resolveShare(share, repeatEnabled, new BoolValueCallback<PlaylistItem>() {

					@Override
					public void onResult(boolean bSuccess, PlaylistItem item) {
						onAddNewWrapInsertItemFinish(addedToList, delayListBooks, itemFinishListener, bSuccess, item);
					}
				});
			}

			waiter.setFinishCallback(new BooleanFinishListener() {

				@Override
				public void onFinish(boolean bSuccess) {
					// Result handling is posted to the main thread, where the collected items and
					// the shared flag are read.
					onAddNewWrapperResult(progressDialog, delayListBooks, finalView, addedToList, shareArray, bSuccess);
				}
			});
		}
	}

	/**
	 * 批量分享完成后的处理
	 */
	private void onAddNewCollectFinish(ShowPercentProgress dialog, List<PlaylistItem> delayListBooks, boolean bSuccess, Context valueView,
									   boolean[] addedToList, List<SShare> shareArray) {
		dialog.hideProgress();
		// When server mode collected items they go to the current playlist, and that path's
		// refresh and failure toast take the place of the messages below.
		if (repeatEnabled && delayListBooks.size() > 0) {
			addItemsToPlaylist(delayListBooks, null);
		} else {
			if (bSuccess) {
				ToastUtils.makeToast(valueView, SkinUtils.getString(R.string.message_tst_add_to_ear_list_success), Toast.LENGTH_SHORT).show();
			} else if (!addedToList[0] && shareArray.size() == 1) {
				ToastUtils.makeToast(valueView, SkinUtils.getString(R.string.message_tst_add_to_ear_list_fail_try_it_later), Toast.LENGTH_SHORT).show();
			}
			listener.onItemsChanged();
		}
	}

	@Override
	public void shareItem(Context valueView, SShare share, final BooleanFinishListener finishListener) {
		// A null context falls back to the activity.
		if (valueView == null) {
			valueView = getActivity();
		}
		if (repeatEnabled) {
			List<PlaylistItem> items = new ArrayList<>();
			// Server mode sends the share as an item with an empty source title straight to the
			// current playlist, without resolving it.
			items.add(newPlaylistItem(share.mediaId, share.contentType, ""));
			addItemsToPlaylist(items, finishListener);
		} else {
			final ShowPercentProgress dialog = new ShowPercentProgress(valueView);
			dialog.showProgress();

			resolveShare(share, repeatEnabled, new BoolValueCallback<PlaylistItem>() {

				@Override
				public void onResult(boolean bSuccess, PlaylistItem playItemObj) {
					onAddNewWrapperFinish(dialog, finishListener, bSuccess, playItemObj);
				}
			});
		}
	}

	@Override
	public void clear() {
	}

	private void onAddNewWrapperResult(ShowPercentProgress dialog, List<PlaylistItem> addedItems, Context valueView, boolean[] addedToList, List<SShare> shareArray, boolean bFinishSuccess) {
		// Posts the batch result to the main handler so onAddNewCollectFinish runs on the main
		// thread.
		AppBootstrap.appRuntime.mainHandler.post(() -> onAddNewCollectFinish(dialog, addedItems, bFinishSuccess, valueView, addedToList, shareArray));
	}

	@Override
	public void setItems(List<PlaylistItem> items, BooleanFinishListener finishListener) {
		// In the hasAll playlist the songs are deleted outright; in any other playlist they are
		// only removed from it. currentMusic must be non-null.
		if (currentMusic.hasAll) {
			deleteSongs(items, finishListener);
		} else {
			removeSongs(items, finishListener);
		}
	}

	/**
	 * 当前歌单被删除时，切换到包含全部音乐的歌单
	 */
	private void selectFallbackPlaylist(List<MusicPlaylistItem> playlistItems2) {
		MusicPlaylistItem playlistItem;
		MusicPlaylistItem currentPlaylist = getCurrentPlaylist();
		// Nothing happens unless the current playlist is among those deleted, compared with
		// equals.
		boolean currentPlaylistDeleted = containsPlaylist(playlistItems2, currentPlaylist);
		if (currentPlaylistDeleted) {
			listener.onCurrentRemoved();
			int selectedPlaylist = 0;
			MusicPlaylistItem defaultPlaylist = null;
			// Picks the first playlist with hasAll; for playlists [A, B(hasAll), C(hasAll)] the
			// choice is B.
			while (selectedPlaylist < getPlaylists().size()) {
				MusicPlaylistItem item = getPlaylists().get(selectedPlaylist);
				if (item.hasAll) {
					defaultPlaylist = getPlaylists().get(selectedPlaylist);
					break;
				}
				selectedPlaylist++;
			}

			playlistItem = defaultPlaylist;
			// When no playlist has hasAll, onCurrentRemoved has already fired but the current
			// playlist and items stay as they were.
			if (playlistItem != null) {
				setCurrentMusic(playlistItem);
				// Items and selection are cleared and listeners notified before the fetch, so the
				// UI shows an empty list while the new playlist loads.
				clearItems();
				setCurrentItem2(null);
				listener.onItemsChanged();
				changePlaylist(playlistItem, new BooleanFinishListener() {

					@Override
					public void onFinish(boolean bSuccess) {

						PlaylistPresenter2.this.onPlaylistSelected(bSuccess);
					}

				});
			}
			return;
		}
	}



	private void onPlaylistSelected(boolean bSuccess) {
		// The switch notification is sent only when the fallback playlist loaded successfully.
		if (bSuccess) {
			listener.onPlaylistSwitched();
		}
	}


	private boolean containsPlaylist(List<MusicPlaylistItem> playlists, MusicPlaylistItem playlist) {
		boolean containsPlaylist = false;
		// Membership is tested with MusicPlaylistItem.equals, not by reference.
		for (int selectedPlaylist = 0; selectedPlaylist < playlists.size(); selectedPlaylist++) {
			if (playlists.get(selectedPlaylist).equals(playlist)) {
				containsPlaylist = true;
				break;
			}
		}
		return containsPlaylist;
	}

	/**
	 * Used as the play-record callback; the response and any exception are deliberately dropped.
	 */
	private static void ignorePlayRecord(ServiceResponse response, Exception exception) {
	}

	private void onPlaylistReloaded(BooleanFinishListener finishListener, List<MusicPlaylistItem> playlists1) {
		// A failed refetch (null list) reports nothing to finishListener.
		if (playlists1 != null) {
			listener.onPlaylistsChanged();
			finishListener.onFinish(true);
		}
	}

	private List<ContentPage> toContentPages(AgcResponse agcResponse) {
		// Wraps each server page in a ContentPage; a null page list gives an empty list, but
		// agcResponse.content must be non-null.
		List<ContentPage> agcPages = new ArrayList<ContentPage>();
		List<SContentPage> sagcPage = agcResponse.content.pages;
		if (sagcPage != null) {
			for (SContentPage sPage : sagcPage) {
				agcPages.add(new ContentPage(sPage));
			}
		}
		return agcPages;
	}

	private void resolveAgcShare(SShare share, boolean bLocal, final BoolValueCallback<PlaylistItem> resultCallback) {
		ServiceRegistry.articleService.loadContentDetail(share.contentType, share.mediaId, (response, exception) -> {
			String playListDes;

			if (response != null && response.isSucess()) {
				// A null or unrecognised agcType gets description_creation_courseware, music_score
				// gets description_music and tutorial gets description_course.
				if (response.content.agcType == null) {
					playListDes = SkinUtils.getString(R.string.description_creation_courseware);
				} else if (response.content.agcType == eAgcType.music_score) {
					playListDes = SkinUtils.getString(R.string.description_music);
				} else if (response.content.agcType == eAgcType.tutorial) {
					playListDes = SkinUtils.getString(R.string.description_course);
				} else {
					playListDes = SkinUtils.getString(R.string.description_creation_courseware);
				}
				if (bLocal) {
					PlaylistItem playItem = newPlaylistItem(response.content.id, share.contentType, playListDes);
					resultCallback.onResult(true, playItem);
				} else {
					// Content with a single audio track is reused from local storage when present,
					// otherwise downloaded, and recorded at that path; an empty url fails.
					SAgcAudio sagcAudio = response.content.agcAudio;
					if (sagcAudio != null) {
						String audioLocalPath = AppBootstrap.storageManager.getLocalPath(sagcAudio.audioUrl);
						if (audioLocalPath == null) {
							if (!TextUtils.isEmpty(sagcAudio.audioUrl)) {
								AppBootstrap.storageManager.download(sagcAudio.audioUrl, eDownloadQuene.priority, null, null, (bSuccess, result) -> {
									if (bSuccess) {
										addAudioRecord(response.content.id, null, share.title, share.snapshotUrl,
												result.path, "0", playListDes, share.contentType);
									}
									resultCallback.onResult(bSuccess, null);
								});
							} else {
								resultCallback.onResult(false, null);
							}
						} else {
							addAudioRecord(response.content.id, null, share.title, share.snapshotUrl,

									audioLocalPath, "0", playListDes, share.contentType);

							resultCallback.onResult(true, null);
						}
					} else {
						// Without a single track the audio is per page, and each page becomes one
						// AgcAudioItem carrying its duration and id.
						List<ContentPage> agcPages = toContentPages(response);

						TaskWaiter waiter = new TaskWaiter("downloadAgcAudio");

						List<AgcAudioItem> items = new ArrayList<>();
						double sumduration = 0;

						for (int i = 0; i < agcPages.size(); i++) {
							ContentPage agcPage = agcPages.get(i);
							AgcAudioItem audioItem = new AgcAudioItem();

							audioItem.duration = agcPage.pageDuration;
							audioItem.id = agcPage.pageId;

							// 累计有音频页面的总时长（毫秒）
							{
								// Only pages with a non-empty audio url count toward the total;
								// pageDuration is read as seconds and scaled to milliseconds, so
								// pages "12.5" and "3" give 15500.0. Double.parseDouble throws on
								// a null or non-numeric duration.
								if (agcPage.audioFile != null && !TextUtils.isEmpty(agcPage.audioFile.url)) {
									sumduration += (Double.parseDouble(agcPage.pageDuration) * 1000);
								}
							}

							// A page with a local copy gets its path at once; otherwise a download
							// starts under a wait handle named by pageId plus the loop index, and
							// the path is filled in when the download finishes.
							if (agcPage.audioFile != null) {
								{

									String audioLocalPath = AppBootstrap.storageManager.getLocalPath(agcPage.audioFile.url);
									if (audioLocalPath == null) {
										if (!TextUtils.isEmpty(agcPage.audioFile.url)) {
											final BooleanFinishListener itemFinishListener = waiter.newWaitHandle(agcPage.pageId + i);
											AppBootstrap.storageManager.download(agcPage.audioFile.url, eDownloadQuene.priority, null, null, (bSuccess, result) -> {
												audioItem.audioUrl = result.path;
												itemFinishListener.onFinish(bSuccess);
											});
										}
									} else {
										audioItem.audioUrl = audioLocalPath;
									}
								}
							}

							// Items are added at once, even with audioUrl still pending; the list
							// is read only in the waiter's finish callback.
							items.add(audioItem);
						}

						// The total is stored as String.valueOf of a Double, so 15500 becomes
						// "15500.0".
						Double Finaldurtion = sumduration;
						final String finalPlayListDes = playListDes;
						waiter.setFinishCallback(new BooleanFinishListener() {

							@Override
							public void onFinish(boolean bSuccess) {
								if (bSuccess) {
									// The record uses the content id, with share.mediaId in the
									// lessonId slot, "0" as the book id and the description as the
									// book title.
									addAudioRow(response.content.id, share.mediaId, share.title, "0", finalPlayListDes,
											share.contentType, share.snapshotUrl, items, String.valueOf(Finaldurtion));
								}
								resultCallback.onResult(bSuccess, null);
							}
						});

					}
				}


			} else {
				resultCallback.onResult(false, null);
			}
		});
	}

	private void resolveAgcShowShare(SShare share, boolean bLocal, final BoolValueCallback<PlaylistItem> resultCallback) {
		// Mirrors resolveAgcShare with the fixed description_j_jie label, but only single-track
		// audio is handled; content without agcAudio fails.
		ServiceRegistry.articleService.loadContentDetail(share.contentType, share.mediaId, (response, exception) -> {

			if (response != null && response.isSucess()) {

				if (bLocal) {
					PlaylistItem playItem = newPlaylistItem(response.content.id, share.contentType, SkinUtils.getString(R.string.description_j_jie));
					resultCallback.onResult(true, playItem);
				} else {
					SAgcAudio sagcAudio = response.content.agcAudio;
					if (sagcAudio != null) {
						String audioLocalPath = AppBootstrap.storageManager.getLocalPath(sagcAudio.audioUrl);
						if (audioLocalPath == null) {
							if (!TextUtils.isEmpty(sagcAudio.audioUrl)) {
								AppBootstrap.storageManager.download(sagcAudio.audioUrl, eDownloadQuene.priority, null, null, (bSuccess, result) -> {
									if (bSuccess) {
										addAudioRecord(response.content.id, null, share.title, share.snapshotUrl,
												result.path, "0", SkinUtils.getString(R.string.description_j_jie),
												share.contentType);
									}
									resultCallback.onResult(bSuccess, null);
								});
							} else {
								resultCallback.onResult(false, null);
							}
						} else {
							addAudioRecord(response.content.id, null, share.title, share.snapshotUrl,
									audioLocalPath, "0", SkinUtils.getString(R.string.description_j_jie),
									share.contentType);
							resultCallback.onResult(true, null);
						}
					} else {
						resultCallback.onResult(false, null);
					}
				}
			} else {
				resultCallback.onResult(false, null);
			}
		});
	}

	/**
	 * 加入当前歌单后刷新
	 */
	private void onAddNewListBetweenFresh(boolean bSuccess) {
		// On success the current playlist is reloaded and onItemsAdded fires whatever the reload's
		// result; on failure only a toast is shown.
		if (bSuccess) {
			changePlaylist(currentMusic, new BooleanFinishListener() {

				@Override
				public void onFinish(boolean bSuccess) {
					listener.onItemsAdded();
				}

			});
		} else {
			ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.message_tst_add_failed));
		}
	}

	/**
	 * 把音乐加入当前歌单
	 */
	private void addItemsToPlaylist(final List<PlaylistItem> playListItems, final BooleanFinishListener finishListener) {

		// Always targets the single current playlist, and the refresh starts before finishListener
		// is told.
		List<MusicPlaylistItem> item = new ArrayList<MusicPlaylistItem>();
		item.add(currentMusic);

		setPlaylistData(item, playListItems, new BooleanFinishListener() {
			@Override
			public void onFinish(boolean bSuccess) {
				onAddNewListBetweenFresh(bSuccess);
				if (finishListener != null) {
					finishListener.onFinish(bSuccess);
				}
			}
		});
	}

	private void resolveShare(SShare share, boolean bLocal, BoolValueCallback<PlaylistItem> resultCallback) {
		// Dispatches on contentType; a null contentType makes the switch throw
		// NullPointerException, and any type without a resolver fails at once.
		switch (share.contentType) {
			case EduBook:
			case EduBookURL: {
				resolveBookShare(share, bLocal, resultCallback);
			}
			break;
			case EduLesson: {
				resolveLessonShare(share, bLocal, resultCallback);
			}
			break;
			case EduShow: {
				resolveShowShare(share, bLocal, resultCallback);
			}
			break;
			case EduStory: {
				resolveStoryShare(share, bLocal, resultCallback);
			}
			break;
			case Agc: {

				resolveAgcShare(share, bLocal, resultCallback);

			}
			break;
			case AgcShow: {
				resolveAgcShowShare(share, bLocal, resultCallback);
			}
			break;
			default:
				resultCallback.onResult(false, null);
				break;
		}
	}

	private PlaylistItem newPlaylistItem(String id, eContentType contentType, String sourceTitle) {
		// Builds the light item used in server mode: only the content id, type and source title
		// are set.
		PlaylistItem playlistItem = new PlaylistItem();
		playlistItem.contentId = id;
		playlistItem.contentType = contentType;
		playlistItem.sourceTitle = sourceTitle;
		return playlistItem;
	}

	/**
	 * 保存一条本地音频记录并加入播放列表
	 */
	private void addAudioRecord(String contentId, String lessonId, String lessonTitle, String cover_url, String audio_path,
								String bookId, String bookTitle, eContentType contentType) {
		// Stores a single-file record for userId; the bookId and bookTitle slots also carry the
		// markers and labels the resolvers pass in.
		AudioListRow row = new AudioListRow();
		row.userId = userId;
		row.bookId = bookId;
		row.bookTitle = bookTitle;
		row.lessonId = lessonId;
		row.lessonTitle = lessonTitle;
		row.cover_url = cover_url;
		row.audio_path = audio_path;
		row.lesson_version = 0;
		row.contentType = contentType;
		row.contentId = contentId;
		// Rows are written to the database only in local mode, and the returned id becomes the row
		// id that toPlaylistItem turns into itemId; in server mode the row is never saved.
		if (!repeatEnabled) {
			row.setID(row.saveToDB());
		}
		// The new item takes position getIndex(), so its display number is that value plus one.
		addItem2(toPlaylistItem(row, getIndex()));
	}

	/**
	 * 保存一条多段音频（课件）记录并加入播放列表
	 */
	private void addAudioRow(String contentId, String lessonId, String lessonTitle, String bookId, String bookTitle,
							 eContentType contentType, String cover_url, List<AgcAudioItem> items, String audioagcduration) {
		AudioListRow row = new AudioListRow();
		Gson gson = new Gson();
		row.userId = userId;
		row.bookId = bookId;
		row.bookTitle = bookTitle;
		row.lessonId = lessonId;
		row.lessonTitle = lessonTitle;
		row.cover_url = cover_url;
		// No single file backs this row; loadUserData retains and reloads rows without a file only
		// through audioagcitems.
		row.audio_path = "";
		row.lesson_version = 0;
		row.contentType = contentType;
		row.audioagcduration = audioagcduration;
		// Segments are stored as JSON and decoded back into AgcAudioItem objects by
		// toPlaylistItem.
		row.audioagcitems = gson.toJson(items);
		row.contentId = contentId;
		if (!repeatEnabled) {
			row.setID(row.saveToDB());
		}
		addItem2(toPlaylistItem(row, getIndex()));
	}

	private void showAddToEarListToast(Context context, boolean bSuccess, boolean hasAudio) {
		// hasAudio false always shows the no-audio message regardless of bSuccess; otherwise the
		// success or try-later message follows bSuccess.
		if (hasAudio) {
			if (bSuccess) {
				ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_add_to_ear_list_success), Toast.LENGTH_SHORT).show();
			} else {
				ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_add_to_ear_list_fail_try_it_later), Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtils.makeToast(context, SkinUtils.getString(R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
		}
	}

}
