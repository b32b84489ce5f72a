#!/bin/bash
# Makes the test media for the recorder device stand-in (not the real device).
# Run once with Debian's ffmpeg; the outputs are kept in stubs/. Not run by CI.
set -e
cd "$(dirname "$0")"
# clip.h264: 160x120, 10 fps, 2 s (20 frames), baseline, keyframe every 10 frames,
# SPS+PPS before every keyframe, no SEI (type 6), no AUD, Annex B raw.
ffmpeg -y -loglevel error -f lavfi -i testsrc=size=160x120:rate=10:duration=2 \
  -c:v libx264 -profile:v baseline -pix_fmt yuv420p -bf 0 -g 10 \
  -x264-params keyint=10:min-keyint=10:scenecut=0:repeat-headers=1:aud=0 \
  -bsf:v filter_units=remove_types=6 -f h264 clip.h264
# tone.ulaw: G.711 mu-law, 8000 Hz mono, 2 s sine 440 Hz (amplitude kept low so that
# no 0xFF byte is followed by 0xF0-0xFF, which the app would take for AAC).
ffmpeg -y -loglevel error -f lavfi -i sine=frequency=440:sample_rate=8000:duration=2 \
  -af volume=0.5 -ac 1 -ar 8000 -c:a pcm_mulaw -f mulaw tone.ulaw
# tone.aac: AAC-LC in ADTS, 16000 Hz, 2 channels, 2 s.
ffmpeg -y -loglevel error -f lavfi -i sine=frequency=440:sample_rate=16000:duration=2 \
  -ac 2 -ar 16000 -c:a aac -profile:a aac_low -b:a 32k -f adts tone.aac
