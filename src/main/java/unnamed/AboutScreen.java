/*
 * Shows a scrolling credits screen over a fixed background, score and border images, with a back
 * button at the bottom-right. enter loads the images and wraps each credit body to the screen
 * width, and it must run before paint, which uses both. Each paint draws every section from
 * scrollY down inside a clipped band, then moves scrollY up one pixel unless paused. Key codes and
 * pointer events either toggle the pause or leave for the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends Core.BaseScreen {

	private Image presentImage = null, backImage = null;
	
	/**
	 * enter replaces this starting value before the first paint.
	 */
	private int scrollY = y + height - 30; 
	private boolean paused = false;
	/**
	 * Parallel to credits: entry i holds the wrapped lines of credits[i][1], filled by wrapText.
	 */
	private String[][] wrappedText = null;

	private Image scoreImage;
	private int fadeIn = 0;
	
	private Image backgroundImage;
	private Image borderImage;

	/**
	 * Each entry is a title at index 0 and a body at index 1; only the body is wrapped.
	 */
	private String[][] credits = {
			{ 
				"Gấu giữ mật",
				"Phiên bản "+ Core.GameDisplay.game.version
			},
			{ 
				"Giới thiệu chung",
				"Được thành lập từ năm 2010 từ một bộ phận của Example Holdings, Sample Games ra đời với mục tiêu cung cấp những sản phẩm game và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của người Việt. Với đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Sample Games chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game, đó là xây dựng game gắn với truyền thống văn hóa, lịch sử, xã hội của người Việt. Cho đến nay, Sample Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng hàng đầu cho các Công ty viễn thông tại Việt Nam như Alpha Telecom, Beta Mobile...."
			},
			{ 
				"Chuẩn bị chơi",
				"Trong một khu rừng xinh đẹp kia, chú gấu nhỏ đang cần mẫn thu thập mật ong dự trữ cho mùa đông." +
				" Vào một ngày nọ, có một đàn kiến đông đúc và hung hãn kéo đến khu rừng. Chúng tìm cách chui vào hũ mật của chú gấu." + 
				" Bạn hãy giúp chú gấu bảo vệ hũ mật và tiêu diệt hết lũ kiến đáng ghét nhé!"
			},
			{ 
				"Cách chơi",
				"Người chơi dùng phím mũi tên left, right, up, down (phím 4, 5, 2, 8) để chọn hướng bắn." 
				+ " Ok (phím 5) để bắn"
			},
			{ 
				"Lập trình",
				"Trần Văn Bình"
			},
			{ 
				"Đồ họa",
				"Phạm Thu Hà"
			},
			{ 
				"Bản quyền",
				"Sample Games"
			}
		};
	// =======================================
	// Class Initialize
	// =======================================
	
	public final void enter() {
		// Scrolling starts half-way down the screen rather than at the bottom.
		scrollY = y + (height >> 1);

		// A failed load is ignored and leaves that image null.
		try {
			presentImage = Image.createImage("/menu/Present.png");
			backImage = Image.createImage("/IGP/back.png");

			backgroundImage = Image.createImage("/main_splash/background.png");
			scoreImage = Image.createImage("/luudiem.png");
			borderImage = Image.createImage("/Border.png");
		} catch (IOException e) {
		}

		wrapText();
	}

	public final void wrapText() {
		wrappedText = new String[credits.length][];

		for (int i = 0; i < wrappedText.length; i++) {
			// Lines are limited to width - 80 pixels, which leaves a margin of 40 on each side of
			// the centred text.
			wrappedText[i] = Core.GameDisplay.game.font.splitLines(credits[i][1], width - 80);
			
		}
	}

	// =======================================
	// Class Uninitialize
	// =======================================
	
	public final void release() {
		presentImage = null;
		backImage = null;
		
		for(int i = 0; i < wrappedText.length; i++) {
			wrappedText[i] = null;
		}
		scoreImage = null;

		backgroundImage = null;
		borderImage = null;
	}

	// =======================================
	// Class Button
	// =======================================
	
	public final void layoutSoftKeys() {
		// Area 2 is the bottom-right 50 by 50 square under the back image; pointerReleased maps
		// event 2 to the back action.
		Core.SoftKeys.addArea
		(
				2,
				Core.GameDisplay.screenWidth - 50,Core.GameDisplay.screenHeight - 50, 50, 50
		);
	}

	public final void onAction(int keyCode) {
		switch (keyCode) {
			case 17:
			case 20:
				// The cast on the next line relies on changeScreen having already made the menu
				// the current screen.
				changeScreen(Core.GameDisplay.MENU);
				((MainMenu)(Core.GameDisplay.game.currentScreen)).resume();
				MainMenu.menuState = 2;
			return;

			// Pause
			case 18:
				paused = !paused;
			break;
		}
	}

	public final void pointerReleased(int event, int x, int y) {
		switch (event) {
			// Pause
			case -1:
				paused = !paused;
			return;

			case 2:
				onAction(17);
			break;
		}
	}

	// =======================================
	// UPDATE
	// =======================================

	public final void update() {
		if (fadeIn < 150) {
			// Eases toward 150. The +4 keeps each step at least 1 until the target is reached:
			// from 0 the steps are 38, then 29, ending with 147, 148, 149, 150.
			fadeIn += (150 - fadeIn + 4) >> 2;
		}
	}

	// =======================================
	// RENDER
	// =======================================
	
	public final void paint(Graphics g) {
		// Clear
		g.setColor(0x00000000);
		g.fillRect(
				0, 0, Core.GameDisplay.screenWidth, Core.GameDisplay.screenHeight
		);

		g.drawImage(backgroundImage, x, y, Graphics.LEFT
				| Graphics.TOP);

		// Draw Score
		g.drawImage(scoreImage, x + (width >> 1), y + 30,
				Graphics.HCENTER | Graphics.TOP);
		g.drawImage(borderImage, x + (width >> 1), y + 30,
				Graphics.HCENTER | Graphics.TOP);

		g.drawImage(presentImage, Core.GameDisplay.screenWidth >> 1, y
				+ (presentImage.getHeight() >> 1), Graphics.HCENTER
				| Graphics.VCENTER);

		// Set Clip
		g.setClip(x, y + 40, width, height - 90);

		// Draw scrolling text
		int y = scrollY;

		for (int i = 0; i < this.credits.length; i++) {
			// Lines are drawn only between y + 20 and y + height - 40. Positions outside this band
			// still advance.
			if (y > this.y + 20 && y < this.y + height - 40) {
				drawText(
						g, this.credits[i][0], x
								+ (width >> 1), y, 2, 0
				);
			}

			// A title takes its font height plus 10 pixels.
			y += (Core.GameDisplay.game.font.height + 10);

			for (int j = 0; j < this.wrappedText[i].length; j++) {
				if (y > this.y + 20 && y < this.y + height - 40) {
					drawText(
							g, this.wrappedText[i][j], x
									+ (width >> 1), y, 2, 0
					);
				}

				y += Core.GameDisplay.game.font.height;
			}

			// A blank line separates sections.
			y += Core.GameDisplay.game.font.height;
		}

		// Update
		if (!paused) {
			// Check for Reset
			if (y < this.y + 20) {
				// The local y now lies just below the last section. Once that has passed above y +
				// 20, the whole text has scrolled out and restarts from near the bottom. Scrolling
				// runs one pixel per paint, so its speed follows the frame rate.
				scrollY = this.y + height - 20;
			} else {
				scrollY -= 1;
			}
		}

		// Restore Clip
		restoreClip(g);

		// Draw Button
		g.drawImage(backImage, Core.GameDisplay.screenWidth - 10, Core.GameDisplay.screenHeight - 5, Graphics.RIGHT
				| Graphics.BOTTOM);
	}
}
