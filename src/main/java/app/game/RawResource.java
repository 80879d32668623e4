package app.game;

import selvevik.app.flyyyHero.R;

// Ids of the raw resources GameScreen plays: the batroy promotion video in Japanese and in
// English (res/raw/batroy_movie_jp.mp4 and batroy_movie_en.mp4).
class RawResource {
	static final int batroy_movie_jp = R.raw.batroy_movie_jp;
	static final int batroy_movie_en = R.raw.batroy_movie_en;
}
