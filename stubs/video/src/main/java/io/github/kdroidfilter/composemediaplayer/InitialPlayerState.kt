// Stand-in for io.github.kdroidfilter.composemediaplayer (ComposeMediaPlayer), which Maven
// Central does not serve: whether openUri starts playing at once or waits paused.
package io.github.kdroidfilter.composemediaplayer

enum class InitialPlayerState { PLAY, PAUSE }
