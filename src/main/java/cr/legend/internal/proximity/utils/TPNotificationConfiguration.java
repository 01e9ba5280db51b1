package cr.legend.internal.proximity.utils;

import android.graphics.Bitmap;

/**
 * Process-wide notification settings: resource ids for icon, sound, LED color, notification color
 * and wearable image, plus an optional large icon bitmap. The single instance is created only
 * through Builder.build().
 */
public class TPNotificationConfiguration
{
	/**
	 * The int fields hold whatever the Builder was given. Each stays 0 when its setter was never
	 * called.
	 */
	private int mSmallIcon;
	private int mSound;
	private int mLedColor;
	private int mNoticiationColor;
	private int mWearableImage;
	private Bitmap mLargeIcon;

	/**
	 * Shared by every Builder. Once set it is never replaced, so the first successful build fixes
	 * all values for the life of the process.
	 */
	private static TPNotificationConfiguration sInstance;

	/**
	 * Get the notification icon reference.
	 *
	 * @return The notification icon reference.
	 */
	public int getSmallIcon()
	{
		return mSmallIcon;
	}

	/**
	 * Get the notification sound reference.
	 *
	 * @return The notification sound reference.
	 */
	public int getSound()
	{
		return mSound;
	}

	/**
	 * Get the notification large icon.
	 *
	 * @return The notification large icon.
	 */
	public Bitmap getLargeIcon()
	{
		return mLargeIcon;
	}

	/**
	 * Get the notification led color reference.
	 *
	 * @return The notification led color reference.
	 */
	public int getLedColor()
	{
		return mLedColor;
	}

	/**
	 * Get the notification wearable image.
	 *
	 * @return The notification wearable image.
	 */
	public int getWearableImage()
	{
		return mWearableImage;
	}

	/**
	 * Get the notification color reference.
	 *
	 * @return The notification color reference.
	 */
	public int getNoticiationColor()
	{
		return mNoticiationColor;
	}

	/**
	 * Builder for {@link TPNotificationConfiguration}.
	 */
	public static class Builder
	{
		private int mSmallIcon;
		private int mSound;
		private int mLedColor;
		private int mNotificationColor;
		private int mWearableImage;
		private Bitmap mLargeIcon;

		/**
		 * Set the icon for the notification
		 */
		public Builder setSmallIconResource(int icon)
		{
			mSmallIcon = icon;
			return this;
		}

		/**
		 * Set the sound raw for the notification
		 */
		public Builder setSoundRaw(int sound)
		{
			mSound = sound;
			return this;
		}

		/**
		 * Sets the large icon for the notification
		 */
		public Builder setLargeIcon(Bitmap icon)
		{
			mLargeIcon = icon;
			return this;
		}

		/**
		 * Sets the led color for the notification
		 */
		public Builder setLedColor(int color)
		{
			mLedColor = color;
			return this;
		}

		/**
		 * Sets the notification color
		 */
		public Builder setNotificatonColor(int color)
		{
			mNotificationColor = color;
			return this;
		}

		/**
		 * Sets the wearable background image for the notification
		 */
		public Builder setWearableBackgroundImage(int wearableImage)
		{
			mWearableImage = wearableImage;
			return this;
		}

		/**
		 * Instantiates the {@link TPNotificationConfiguration} object.
		 * Only one instance is ever created; later calls return it unchanged.
		 *
		 * @return the {@link TPNotificationConfiguration} instance.
		 */
		public TPNotificationConfiguration build()
		{
			// The lock is the class, not this Builder, since every Builder shares sInstance.
			synchronized (TPNotificationConfiguration.class)
			{
				// Values held by any Builder used after the first build are silently dropped.
				// Everything must therefore be configured before the first call.
				if (sInstance == null)
				{
					sInstance = new TPNotificationConfiguration();
					sInstance.mLargeIcon = mLargeIcon;
					sInstance.mLedColor = mLedColor;
					sInstance.mSmallIcon = mSmallIcon;
					sInstance.mSound = mSound;
					sInstance.mWearableImage = mWearableImage;
					sInstance.mNoticiationColor = mNotificationColor;
				}

				return sInstance;
			}
		}
	}
}
