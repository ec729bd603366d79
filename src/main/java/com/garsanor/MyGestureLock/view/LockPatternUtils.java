package com.garsanor.MyGestureLock.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 保存和校验手势密码。只保存图案的 SHA-1 摘要，不保存图案本身。
 */
public class LockPatternUtils {

	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_PATTERN = "pattern_hash";

	private SharedPreferences sp;

	public LockPatternUtils(Context context) {
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 图案转为字符串：每个点记为 行*3+列 (0-8)
	 */
	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	private static String hash(List<LockPatternView.Cell> pattern) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(patternToString(pattern).getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		sp.edit().putString(KEY_PATTERN, hash(pattern)).commit();
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = sp.getString(KEY_PATTERN, null);
		return saved != null && saved.equals(hash(pattern));
	}

	public boolean savedPatternExists() {
		return sp.getString(KEY_PATTERN, null) != null;
	}

	public void clearLock() {
		sp.edit().remove(KEY_PATTERN).commit();
	}
}
