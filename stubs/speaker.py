"""Stand-in for the speaker cloud's message relay (https://dlp-h2.example/dlp/: controller/server_status,
proxy/recv_to_client, controller/send_to_server, controller/ping), served by cloud.py's HTTPS
server, and for the plain speakers behind it. A speaker is known by its cuid (the app's device id,
header dueros-device-id); the relay lets through only a signed-in speaker-cloud account (cookie
BDUSS) that the speaker is bound to. Each speaker keeps its state in memory (volume, play list and
player, favourites, play mode, alarms, timers, location, the users it verifies) and answers the
app's ToServer messages with ToClient messages on the open receive streams: a reply goes to the
streams of the app install that asked (header uuid), what the speaker hears (hear(), through
cloud.py's /_stub/) goes to every stream of the speaker."""
import json
import queue
import random
import threading
import time
import urllib.parse

import speaker_cloud

CLIENT_ID = 'YOUR_CLIENT_ID'   # the product's client id, as the app asks for its speakers
BOUNDARY = 'dlp-part'
MODES = ('REPEAT_ALL', 'REPEAT_ONE', 'SHUFFLE')
lock = threading.RLock()
speakers = {}       # cuid -> state
streams = {}        # cuid -> [(app uuid, queue)]
on_account = None   # set by cloud.py: called with (customerId, cuid) when the speaker is given an app account


def ensure(cuid, client_id=CLIENT_ID):
    return speakers.setdefault(cuid, {
        'cuid': cuid, 'client_id': client_id, 'online': True, 'volume': 30, 'muted': False,
        'songs': [], 'index': 0, 'token': None, 'serial': 0, 'playing': False, 'offset': 0, 'since': 0,
        'mode': 'REPEAT_ALL', 'favourites': set(), 'alarms': [], 'timers': [], 'ids': 0, 'location': None,
        'ip': '192.168.1.%d' % (len(speakers) + 20), 'ssid': 'home-wifi', 'softwareVersion': '1.2.0',
        'bluetoothMac': 'AA:BB:CC:00:00:%02X' % (len(speakers) + 1), 'data': {}})


def send(sp, namespace, name, payload, to=None):
    """Queues one ToClient message on the speaker's streams (only those of app install `to`, if given)."""
    text = json.dumps({'to_client': {'header': {'namespace': namespace, 'name': name}, 'payload': payload}},
                      ensure_ascii=False)
    print('speaker %s: %s %s %s' % (sp['cuid'], namespace, name, text), flush=True)
    for app, q in streams.get(sp['cuid'], []):
        if to is None or app == to:
            q.put(text)


# --- the player -------------------------------------------------------------------------------

def offset(sp):
    song = sp['songs'][sp['index']]
    now = sp['offset'] + (int((time.time() - sp['since']) * 1000) if sp['playing'] else 0)
    return min(now, song['mediaLengthInMilliseconds'])


def start(sp, index, to=None):
    """Plays song `index` from its start under a new token: PlaybackStarted, then its render info."""
    sp['index'], sp['serial'] = index, sp['serial'] + 1
    sp['token'] = '%s-%d' % (sp['songs'][index]['audioItemId'], sp['serial'])
    sp['playing'], sp['offset'], sp['since'] = True, 0, time.time()
    send(sp, 'dlp.audio_player', 'PlaybackStarted', {'token': sp['token'], 'offsetInMilliseconds': 0}, to)
    render_player(sp, to)


def render_player(sp, to=None):
    if not sp['songs']:
        return
    song = sp['songs'][sp['index']]
    send(sp, 'dlp.screen', 'RenderPlayerInfo', {
        'token': sp['token'], 'audioItemId': song['audioItemId'],
        'content': {'title': song['title'], 'titleSubtext1': song['titleSubtext1'], 'titleSubtext2': song['titleSubtext2'],
                    'art': {'src': song['art']}, 'provider': {'name': 'Music', 'logo': {'src': ''}},
                    'mediaLengthInMilliseconds': song['mediaLengthInMilliseconds']},
        # PLAY_PAUSE is selected while the player is paused (the button then offers "play").
        'controls': [{'type': 'BUTTON', 'name': 'PLAY_PAUSE', 'enabled': True, 'selected': not sp['playing']},
                     {'type': 'BUTTON', 'name': 'PREVIOUS', 'enabled': True, 'selected': False},
                     {'type': 'BUTTON', 'name': 'NEXT', 'enabled': True, 'selected': False},
                     {'type': 'BUTTON', 'name': 'FAVORITE', 'enabled': True,
                      'selected': song['audioItemId'] in sp['favourites']},
                     {'type': 'RADIO_BUTTON', 'name': 'REPEAT', 'enabled': True, 'selectedValue': sp['mode']}]}, to)


def render_list(sp, to=None):
    send(sp, 'dlp.screen', 'RenderAudioList', {
        'title': 'Playing', 'behavior': 'REPLACE_ALL', 'size': len(sp['songs']),
        'audioListType': 'NORMAL_AUDIO_TYPE',
        'audioItems': [dict(s, numeration=i + 1, isFavorited=s['audioItemId'] in sp['favourites'], image={'src': s['art']})
                       for i, s in enumerate(sp['songs'])]}, to)


def step(sp, forward):
    n = len(sp['songs'])
    if sp['mode'] == 'SHUFFLE' and n > 1:
        return random.choice([i for i in range(n) if i != sp['index']])
    return (sp['index'] + (1 if forward else -1)) % n


def pause_or_resume(sp, to):
    if sp['playing']:
        sp['offset'], sp['playing'] = offset(sp), False
        name = 'PlaybackPaused'
    else:
        sp['playing'], sp['since'] = True, time.time()
        name = 'PlaybackResumed'
    send(sp, 'dlp.audio_player', name, {'token': sp['token'], 'offsetInMilliseconds': offset(sp)}, to)
    render_player(sp, to)


def button(sp, name, to):
    if name == 'PLAY_PAUSE':
        pause_or_resume(sp, to)
    elif name in ('NEXT', 'PREVIOUS'):
        start(sp, step(sp, name == 'NEXT'), to)
    elif name == 'FAVORITE':
        sp['favourites'] ^= {sp['songs'][sp['index']]['audioItemId']}
        render_player(sp, to)
    elif name == 'SHOW_PLAYLIST':
        render_list(sp, to)


# --- alarms and timers ------------------------------------------------------------------------

def render_alerts(sp, kind, to=None):
    if kind == 'ALARM':
        send(sp, 'dlp.screen', 'RenderAlarmList', {'alarms': sp['alarms']}, to)
    else:
        send(sp, 'dlp.screen', 'RenderTimerList', {'timers': sp['timers']}, to)


def link(sp, url, text, to):
    """A clicked link: the alarm or timer list (or a deletion from it, text holding the tokens), or
    a song of the play list picked by its url."""
    parsed = urllib.parse.urlparse(url or '')
    if parsed.scheme == 'dueros' and parsed.path.startswith('/saiya/alerts'):
        kind = urllib.parse.parse_qs(parsed.query).get('type', ['ALARM'])[0]
        if parsed.path.endswith('/delete'):
            gone = set((text or '').split(','))
            key = 'alarms' if kind == 'ALARM' else 'timers'
            sp[key] = [a for a in sp[key] if a['token'] not in gone]
        render_alerts(sp, kind, to)
        return
    index = next((i for i, s in enumerate(sp['songs']) if s['url'] == url), None)
    if index is not None:
        start(sp, index, to)


# --- what the app sends -----------------------------------------------------------------------

def answer(sp, to, message):
    """One ToServer message from app install `to`."""
    body = message.get('to_server') or {}
    header, payload = body.get('header') or {}, body.get('payload') or {}
    ns, name = header.get('namespace'), header.get('name')
    has_song = bool(sp['songs']) and sp['token'] is not None
    if ns == 'dlp.authentication':
        if name == 'VerifyUser':
            user = speaker_cloud.by_uid(payload.get('accessToken'))
            ok = bool(user) and sp['cuid'] in user['devices']
            send(sp, ns, 'VerifyUserReturn', {'status': 0 if ok else 1, 'verifySucc': ok,
                                              'message': 'ok' if ok else 'user not bound'}, to)
        elif name == 'PassportPair':
            user = speaker_cloud.user_of(payload.get('bduss'))
            if user:
                speaker_cloud.bind(user['userName'], None, sp['cuid'], sp['client_id'], 'AiSpeaker')
            send(sp, ns, 'PassportPairReturn', {'status': 0 if user else 1, 'verifySucc': bool(user),
                                                'message': 'ok' if user else 'bad bduss'}, to)
        elif name == 'DeviceCodePair':
            send(sp, ns, 'DeviceCodePairReturn', {'status': 0, 'verifySucc': False,
                                                  'userCode': '%06d' % random.randint(0, 999999)}, to)
    elif ns == 'dlp.speaker_controller':
        if name == 'SetVolume':
            sp['volume'] = max(0, min(100, int(payload.get('volume', sp['volume']))))
        elif name == 'AdjustVolume':
            sp['volume'] = max(0, min(100, sp['volume'] + int(payload.get('volume', 0))))
        elif name == 'SetMute':
            sp['muted'] = bool(payload.get('mute'))
        reply = {'GetStatus': 'Status', 'SetMute': 'MuteChanged'}.get(name, 'VolumeChanged')
        send(sp, ns, reply, {'volume': sp['volume'], 'muted': sp['muted']}, to)
    elif ns == 'dlp.audio_player':
        if name == 'GetStatus':
            activity = ('PLAYING' if sp['playing'] else 'PAUSED') if has_song else 'IDLE'
            send(sp, ns, 'Status', {'token': sp['token'], 'offsetInMilliseconds': offset(sp) if has_song else 0,
                                    'playerActivity': activity}, to)
        elif name == 'Stop' and has_song:
            sp['offset'], sp['playing'] = offset(sp), False
            send(sp, ns, 'PlaybackStopped', {'token': sp['token'], 'offsetInMilliseconds': sp['offset']}, to)
        elif name == 'SeekTo' and has_song:
            sp['offset'], sp['since'] = int(payload.get('offsetInMilliseconds', 0)), time.time()
            send(sp, ns, 'ProgressReportIntervalElapsed', {'token': sp['token'], 'offsetInMilliseconds': offset(sp)}, to)
    elif ns == 'dlp.playback_controller' and has_song:
        if name == 'PlayCommandIssued' and not sp['playing'] or name == 'StopCommandIssued' and sp['playing']:
            pause_or_resume(sp, to)
        elif name in ('NextCommandIssued', 'PreviousCommandIssued'):
            start(sp, step(sp, name == 'NextCommandIssued'), to)
    elif ns == 'dlp.screen':
        if name == 'LinkClicked':
            link(sp, payload.get('url'), payload.get('token'), to)
        elif name == 'GetRenderPlayerInfo' and has_song:
            render_player(sp, to)
        elif name == 'GetRenderAudioList':
            render_list(sp, to)
        elif not has_song or payload.get('token') != sp['token']:
            return  # a button of a song that is no longer the player's
        elif name == 'ButtonClicked':
            button(sp, payload.get('name'), to)
        elif name == 'RadioButtonClicked' and payload.get('name') == 'REPEAT' and payload.get('selectedValue') in MODES:
            sp['mode'] = payload['selectedValue']
            render_player(sp, to)
    elif ns == 'dlp.system_information' and name == 'GetStatus':
        send(sp, ns, 'Status', {k: sp[k] for k in ('ip', 'ssid', 'softwareVersion', 'bluetoothMac')}
             | {'deviceId': sp['cuid']}, to)
    elif ns == 'dlp.location':
        if name == 'SetLocation':
            sp['location'] = {k: payload.get(k) for k in ('geoCoordinateSystem', 'latitude', 'longitude')}
        if sp['location']:
            send(sp, ns, 'Status', sp['location'], to)
    elif ns == 'dlp.thirdparty':
        sp['data'].update(payload)
        if 'userID' in payload and on_account:
            on_account(payload['userID'], sp['cuid'])
        send(sp, ns, 'SendDataReturn', {'state': 'OK'}, to)


def hear(order):
    """{"cuid": ..., and one of: "voice": text | "text": content (+ "link": url) | "standard": {title,
    content, image, link} | "list": [{title, content, url, image}] | "images": [src...] | "weather":
    {city, description} | "air": {city, pm25, airQuality, tips} | "play": [{title, artist}...] |
    "alarm": {date, time, message} | "timer": seconds}: the speaker hears a request and renders its
    answer on every open stream. Returns an error text or None."""
    sp = speakers.get(order.get('cuid'))
    if not sp:
        return 'no such speaker'
    if 'voice' in order:
        send(sp, 'dlp.screen', 'RenderVoiceInputText', {'text': order['voice'], 'type': 'FINAL'})
    if 'text' in order:
        send(sp, 'dlp.screen', 'RenderCard', {'type': 'TextCard', 'content': order['text'],
                                              'link': {'url': order.get('link', ''), 'anchorText': 'more'}})
    if 'standard' in order:
        card = order['standard']
        send(sp, 'dlp.screen', 'RenderCard', {'type': 'StandardCard', 'title': card.get('title', ''),
                                              'content': card.get('content', ''), 'image': {'src': card.get('image', '')},
                                              'link': {'url': card.get('link', '')}})
    if 'list' in order:
        send(sp, 'dlp.screen', 'RenderCard', {'type': 'ListCard', 'list': [
            dict(item, image={'src': item.get('image', '')}) for item in order['list']]})
    if 'images' in order:
        send(sp, 'dlp.screen', 'RenderCard', {'type': 'ImageListCard', 'imageList': [{'src': s} for s in order['images']]})
    if 'weather' in order:
        send(sp, 'dlp.screen', 'RenderWeather', dict(order['weather']))
    if 'air' in order:
        send(sp, 'dlp.screen', 'RenderAirQuality', dict(order['air']))
    if 'play' in order:
        sp['songs'] = [{'audioItemId': 'song-%d' % (i + 1), 'title': s['title'], 'titleSubtext1': s.get('artist', ''),
                        'titleSubtext2': s.get('album', ''), 'art': 'https://music.example/art/%d.png' % (i + 1),
                        'url': 'dueros://audio.bot.dueros.ai/play?id=song-%d' % (i + 1),
                        'mediaLengthInMilliseconds': int(s.get('length', 180000))} for i, s in enumerate(order['play'])]
        start(sp, 0)
    if 'alarm' in order:
        sp['ids'] += 1
        alarm = order['alarm']
        sp['alarms'].append({'token': 'alarm-%d' % sp['ids'], 'message': alarm.get('message', ''),
                             'formattedDate': alarm.get('date', ''), 'formattedTime': alarm.get('time', '')})
        render_alerts(sp, 'ALARM')
    if 'timer' in order:
        sp['ids'] += 1
        seconds = int(order['timer'])
        due = int(time.time() * 1000) + seconds * 1000
        sp['timers'].append({'token': 'timer-%d' % sp['ids'], 'scheduledTimeInMillisecond': due,
                             'scheduledTime': time.strftime('%Y-%m-%dT%H:%M:%S', time.localtime(due / 1000)),
                             'formattedDuration': '%02d:%02d:%02d' % (seconds // 3600, seconds // 60 % 60, seconds % 60)})
        render_alerts(sp, 'TIMER')
    return None


# --- the relay --------------------------------------------------------------------------------

def relay(handler, path, bduss, raw):
    """Serves one relay request on cloud.py's handler (outside its lock: the receive stream stays open)."""
    cuid, app = handler.headers.get('dueros-device-id', ''), handler.headers.get('uuid', '')
    with lock:
        user, sp = speaker_cloud.user_of(bduss), speakers.get(cuid)
        allowed = bool(user and sp and cuid in user['devices'])
    if path == '/dlp/controller/server_status':
        return handler.send_json(200, {'status': 'ok' if user else 'fail',
                                       'body': {'device_status': allowed and sp['online']}})
    if path == '/dlp/controller/ping':
        return handler.send_json(200, {'status': 'ok'})
    if not allowed:
        return handler.send_json(403, {'status': 403, 'msg': 'speaker not bound to this account'})
    if path == '/dlp/controller/send_to_server':
        try:
            message = json.loads(raw)
        except ValueError:
            return handler.send_json(400, {'status': 400, 'msg': 'not json'})
        with lock:
            answer(sp, app, message)
        handler.send_response(204)
        handler.send_header('Content-Length', '0')
        handler.end_headers()
        return None
    if path == '/dlp/proxy/recv_to_client':
        return stream(handler, cuid, app)
    return handler.send_json(404, {'status': 404, 'msg': 'not found'})


def stream(handler, cuid, app):
    """Holds the response open: one multipart part per ToClient message, a blank line every 5 s
    (skipped by the reader) to notice a client that went away."""
    entry = (app, queue.Queue())
    with lock:
        streams.setdefault(cuid, []).append(entry)
    handler.close_connection = True
    try:
        handler.send_response(200)
        handler.send_header('Content-Type', 'multipart/mixed; boundary=' + BOUNDARY)
        handler.send_header('Connection', 'close')
        handler.end_headers()
        while True:
            try:
                data = entry[1].get(timeout=5).encode()
                part = ('--%s\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: %d\r\n\r\n'
                        % (BOUNDARY, len(data))).encode() + data + b'\r\n'
            except queue.Empty:
                part = b'\r\n'
            handler.wfile.write(part)
            handler.wfile.flush()
    except OSError:
        pass
    finally:
        with lock:
            streams[cuid].remove(entry)
