/*
 * Edits a wallpaper job made of a source kind (one image file or a folder), a target and a path.
 * prepareForEdit loads the stored values into fields, and initAllInput puts the path into
 * whichever input matches the source kind. Only one of the file and folder inputs is visible at a
 * time: the source input's change listener switches them, and onPostCreate sets the first state.
 * Before saving, validateInput requires a path, and for a folder it requires at least one image in
 * it. getSourcePath feeds both the preview and the save from the input that matches the current
 * source.
 */
package org.welsalor.ttw.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;

import java.io.File;
import java.io.FileFilter;

import org.welsalor.base.input.ArraySingleSelectInput;
import org.welsalor.base.input.BaseInput;
import org.welsalor.base.input.DirectoryInput;
import org.welsalor.base.input.PhotoInput;
import org.welsalor.base.util.FileUtil;
import org.welsalor.ttw.R;
import org.welsalor.ttw.TTWConst;
import org.welsalor.ttw.dao.JobDao;
import org.welsalor.ttw.job.WallpaperJob;

public class WallpaperEditActivityWrapper extends JobEditableActivityWrapper {
	private ArraySingleSelectInput mSourceTypeInput;
	private ArraySingleSelectInput mTargetTypeInput;
	private int mSourceType;
	private int mTargetType;
	private String mFilePath;
	private PhotoInput mFileInput;
	private DirectoryInput mDirectoryInput;

	public WallpaperEditActivityWrapper(Activity owner) {
		super(owner);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void createAllInput() {
		super.createAllInput();

		// A change of source kind swaps which path input is visible.
		mSourceTypeInput = createArraySingleSelectInput(R.string.wallpaper_source,
				R.array.wallpaper_source_labels);
		mSourceTypeInput.addValueChangedListener(new BaseInput.OnValueChangedListener() {
			@Override
			public void onChanged(BaseInput input, Object oldValue, Object newValue) {
				onSourceTypeChanged();
			}
		});
		mTargetTypeInput = createArraySingleSelectInput(R.string.wallpaper_target,
				R.array.wallpaper_target_labels);
		mFileInput = createPhotoInput(R.string.media_type_image).setSource(0);
		mDirectoryInput = createDirInput(R.string.folder);
	}

	private void onSourceTypeChanged() {
		// source type 0 is a single file, otherwise a directory
		if (mSourceTypeInput.getValue() == TTWConst.WALLPAPER_SOURCE_FILE) {
			mDirectoryInput.hide();
			mFileInput.show();
		} else {
			mFileInput.hide();
			mDirectoryInput.show();
		}
	}
	
	@Override
	protected void initAllInput() {
		super.initAllInput();
		// The stored source type, not the input's current value, decides which input gets the
		// stored path.
		mSourceTypeInput.setInputValue(mSourceType);
		mTargetTypeInput.setInputValue(mTargetType);
		if (mSourceType == TTWConst.WALLPAPER_SOURCE_FILE) {
			mFileInput.setInputValue(mFilePath);
		} else {
			mDirectoryInput.setInputValue(mFilePath);
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs once after creation so the visible path input matches the loaded source type.
		onSourceTypeChanged();
	}

	@Override
	protected int validateInput() {
		// Returns a message resource id for the first failure found. For a folder, the path must
		// name a directory that holds at least one file FileUtil.isImage accepts.
		if (mSourceTypeInput.getValue() == TTWConst.WALLPAPER_SOURCE_DIR) {
			if (mDirectoryInput.isInvalid()) {
				return R.string.wallpaper_path_required;
			} else {
				File dir = new File(mDirectoryInput.getValue());
				if (!dir.isDirectory()) {
					return R.string.wallpaper_directory_no_images;
				} else {
					// File.listFiles returns null if the directory cannot be read, and the null
					// check below treats that like an empty folder.
					File[] files = dir.listFiles(new FileFilter() {
						@Override
						public boolean accept(File file) {
							return file != null
									&& FileUtil.isImage(getApplicationContext(), file);
						}
					});
					if (files == null || files.length == 0) {
						return R.string.wallpaper_directory_no_images;
					}
				}
			}
		} else {
			if (mFileInput.isInvalid()) {
				return R.string.wallpaper_path_required;
			}
		}

		// The base class checks run only after both path checks pass.
		return super.validateInput();
	}

	@Override
	protected void prepareForEdit(Cursor c) {
		mSourceType = c.getInt(TTWConst.INDEX_JOB_WALLPAPER_SOURCE);
		mTargetType = c.getInt(TTWConst.INDEX_JOB_WALLPAPER_TARGET);
		mFilePath = c.getString(TTWConst.INDEX_JOB_WALLPAPER_PATH);
	}
	
	@Override
	protected int getDefaultNameRes() {
		return R.string.job_type_wallpaper;
	}

	@Override
	protected void preview() {
		// Applies the wallpaper at once with the current inputs and shows the callback's outcome
		// as a toast.
		WallpaperJob.changeWallPaper(getApplicationContext(), mSourceTypeInput.getValue(), mTargetTypeInput.getValue(),
				getSourcePath(), new WallpaperJob.Callback() {
					
					@Override
					public void done(boolean success, String msg) {
						toastShort(success ? "成功" : "失败：" + msg);
					}
				});
	}

	private String getSourcePath() {
		return mSourceTypeInput.getValue() == TTWConst.WALLPAPER_SOURCE_FILE ? mFileInput
				.getValue() : mDirectoryInput.getValue();
	}
	
	@Override
	protected void onSave() {
		JobDao.me().saveWallPaperJob(mJobId, getJobName(), mTriggerId,
				mSourceTypeInput.getValue(), mTargetTypeInput.getValue(), getSourcePath(), true);
	}
	
	@Override
	protected boolean enablePreview() {
		// Returns false, even though preview is implemented above.
		return false;
	}
}
