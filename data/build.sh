#!/usr/bin/env bash
# Builds src/main/assets/Mafatih.zip (holding Mafatih.db3) from data/mafatih.sql.
# Needs sqlite3 and zip (Debian packages sqlite3 and zip).
set -euo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
sqlite3 "$tmp/Mafatih.db3" < data/mafatih.sql
rm -f src/main/assets/Mafatih.zip
zip -j -X src/main/assets/Mafatih.zip "$tmp/Mafatih.db3"
rm -rf "$tmp"
