// Stands in for the game engine's native library (C++): the Java side only needs it to load.
