#!/usr/bin/env python3
"""Stand-in for the app's own cloud (the ucenter account API under /user/ and the life2 API under
/life2/): one HTTPS server on port 443 of the address in stubs/run/hosts, for every host name that stubs/hosts maps here,
and the same handler as plain HTTP on port 80 (for the pictures of images.py). It keeps
accounts, sessions, codes and settings in memory and answers from what it was sent. Each
verification code it "sends" is printed, as the SMS or mail would carry it. It also keeps each
account's devices (life2 device/...), each device's firmware (upgradeCheck) and each account's
profile picture (uploaded as multipart, then served back at the URL that getUserInfo gives). Paths
under /_stub/ let a test set the stand-in's own data (the minimum app version, the life2 API being
unreachable, any key of state), bind a speaker to an account in both clouds ({"bind": {...}}, see
bind()), offer newer firmware for a device ({"offer": {...}}, see offer()) and make a speaker hear
something ({"hear": {...}}, see speaker.hear). The speaker cloud and the speaker behind its relay
live in speaker_cloud.py and speaker.py. Each device's four mode schedules (night light, eye
protection, wake-up, sleep aid) are kept as the app last saved them."""
import hashlib
import json
import random
import re
import ssl
import sys
import threading
import time
import urllib.parse
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import images
import speaker
import speaker_cloud

SIGN_SALT = 'YOUR_SIGN_SALT'
DBP_REDIRECT = 'https://account.example/user/app/oauth/dbpCallback'   # where the speaker cloud redeems our codes
CODE_LIFETIME = 600
state = {'accounts': {}, 'sessions': {}, 'codes': {}, 'min_app_version': {'AiSpeaker': '0.0.0'},
         'life_down': False, 'mqtt': 'tcp://mqtt.cloud.example:1883', 'devices': {}, 'schedules': {},
         'oauth_codes': {}, 'pictures': {}, 'firmware': {}}
# Each device's four modes as a new speaker has them: type, name, start, end, repeat, attribute, value.
MODES = [(5, '夜灯模式', '22:00', '06:00', '1234567', 'brightness', '30'),
         (6, '护眼模式', '08:00', '22:00', '1234567', 'interval', '1'),
         (7, '唤醒模式', '07:00', '07:00', '12345', 'duration', '30'),
         (8, '助眠模式', '22:30', '22:30', '1234567', 'duration', '30')]
lock = speaker.lock


def version(text):
    return tuple(int(p) for p in text.split('.') if p.isdigit())


def fail(code, description):
    return {'ret': code, 'description': description}


def new_code(key):
    code = '%04d' % random.randint(0, 9999)
    state['codes'][key] = (code, time.time() + CODE_LIFETIME)
    print('verification code for %s: %s' % (key, code), flush=True)
    return code


def check_code(key, code, wrong, expired):
    saved = state['codes'].get(key)
    if not saved or saved[0] != code:
        return fail(wrong, '验证码错误')
    if saved[1] < time.time():
        return fail(expired, '验证码已过期')
    return None


def account_of(user):
    return state['accounts'].get(user)


def create_account(user, pwd, nick):
    customer_id = str(100000 + len(state['accounts']) + 1)
    account = {'user': user, 'pwd': pwd, 'nick_name': nick or user, 'customerId': customer_id,
               'profile': '', 'thirdPlatformUid': '', 'bindingThirdPlatform': ''}
    state['accounts'][user] = account
    return account


def session_for(account):
    session = uuid.uuid4().hex
    state['sessions'][session] = account['user']
    return {'ret': 0, 'customerId': account['customerId'], 'jsessionId': session,
            'isBindingThird': 1 if account['thirdPlatformUid'] else 0,
            'bindingThirdPlatform': account['bindingThirdPlatform'],
            'thirdPlatformUid': account['thirdPlatformUid'], 'mobileId': uuid.uuid4().hex[:16],
            'avatar': account['profile']}


def form_parts(content_type, raw):
    """The fields of a multipart/form-data body: files as bytes, the others as text."""
    boundary = b'--' + content_type.split('boundary=')[1].strip('"').encode()
    parts = {}
    for chunk in raw.split(boundary)[1:-1]:
        head, _, data = chunk[2:-2].partition(b'\r\n\r\n')
        name = re.search(rb'; name="([^"]*)"', head).group(1).decode()
        parts[name] = data if b'filename=' in head else data.decode()
    return parts


def by_customer(customer_id):
    return next((a for a in state['accounts'].values() if a['customerId'] == customer_id), None)


def schedules_of(device):
    device = device.upper()
    return state['schedules'].setdefault(device, [
        {'scheduleId': '%s-%d' % (device, kind), 'scheduleName': name, 'startTime': start, 'endTime': end,
         'repeat': repeat, 'onoff': 0, 'type': kind, 'subjectId': 0, 'timezoneCity': 'Asia/Shanghai',
         'attributeList': [{'name': attribute, 'value': value}], 'deviceList': [device]}
        for kind, name, start, end, repeat, attribute, value in MODES])


def update_schedule(me, body):
    devices = [d.get('deviceUuid') for d in body.get('deviceList') or []]
    found = [s for d in devices if device_of(me, d) for s in schedules_of(d) if s['scheduleId'] == body.get('id')]
    if not found:
        return fail(3, '日程不存在')
    for schedule in found:
        if schedule['type'] != body.get('type'):
            return fail(4, '日程类型不符')
        schedule.update(scheduleName=body.get('name'), onoff=body.get('onoff'), startTime=body.get('startTime'),
                        endTime=body.get('endTime'), repeat=body.get('repeat'), timezoneCity=body.get('timezoneCity'),
                        attributeList=[{'name': a.get('name'), 'value': a.get('value')} for a in body.get('attributeList') or []])
    return {'ret': 0}


def device_of(account, uuid_):
    devices = state['devices'].setdefault(account['customerId'], [])
    return next((d for d in devices if d['deviceUuid'].upper() == (uuid_ or '').upper()), None)


def add_device(account, uuid_, name, attributes=None):
    """Puts a speaker with its lamp into the account's device list (again: its attributes are
    replaced), as the speaker does once it has been given the account."""
    values = {'name': name, 'online': '1', 'BLEOnOff': '0', 'switch': '0', 'brightness': '50',
              'colorTemperature': '50'}
    values.update({k: str(v) for k, v in (attributes or {}).items()})
    device = device_of(account, uuid_)
    if not device:
        device = {'deviceUuid': uuid_.upper(), 'category': 'AiSpeaker', 'typeCode': 'AiSpeaker-D'}
        state['devices'][account['customerId']].append(device)
    device['attributeList'] = [{'name': k, 'value': v} for k, v in values.items()]
    return device


def firmware_of(uuid_):
    """The device's firmware as the cloud knows it; nothing newer is offered until a test offers it."""
    return state['firmware'].setdefault(uuid_.upper(), {'deviceUuid': uuid_.upper(), 'currentVersion': '1.2.0',
                                                        'upgradeVersion': '1.2.0', 'upgradeStatus': None, 'upgradeUrl': ''})


def offer(order):
    """{"deviceUuid": ..., "upgradeVersion": ..., "upgradeUrl": ...}: the cloud offers newer firmware for the device."""
    firmware_of(order['deviceUuid']).update(upgradeVersion=order['upgradeVersion'], upgradeUrl=order['upgradeUrl'])


def bind(order):
    """{"cuid": speaker id, "account": app-cloud user or "customerId": ..., "speakerUser": speaker-cloud
    user name (or "dumiUid"), optional "client_id", "name", "attributes": {"online": "0", ...} and
    "online": false (the speaker is not reachable through the relay)}: binds the speaker in the app
    cloud and/or the speaker cloud, whichever accounts are named."""
    cuid = order['cuid']
    name = order.get('name', 'AiSpeaker-' + cuid[-4:])
    if 'account' in order or 'customerId' in order:
        account = account_of(order.get('account')) or by_customer(order.get('customerId'))
        if not account:
            return 'no such account'
        add_device(account, cuid, name, order.get('attributes'))
    if 'speakerUser' in order or 'dumiUid' in order:
        user = speaker_cloud.bind(order.get('speakerUser'), order.get('dumiUid'), cuid,
                                  order.get('client_id', speaker.CLIENT_ID), name)
        if not user:
            return 'no such speaker-cloud user'
    speaker.ensure(cuid, order.get('client_id', speaker.CLIENT_ID))['online'] = order.get('online', True)
    return None


def speaker_joined(customer_id, cuid):
    """The speaker was given an app-cloud account (thirdparty SendData) and adds itself to it."""
    account = by_customer(str(customer_id))
    if account and not device_of(account, cuid):
        add_device(account, cuid, 'AiSpeaker-' + cuid[-4:])


speaker.on_account = speaker_joined


def redeem(code, redirect_uri):
    """The speaker cloud redeems an account code that getGalnetiaOauthCode issued (once): the customerId or None."""
    issued = state['oauth_codes'].get(code)
    if not issued or issued[1] != redirect_uri:
        return None
    del state['oauth_codes'][code]
    return issued[0]


speaker_cloud.redeem = redeem


def ucenter(path, body, me):
    if path == 'app/customer/isSessionTimeout.json':
        return {'ret': 0, 'value': False} if me else fail(20005, '会话已超时')
    if path == 'app/customer/thirdPlatformLogin.json':
        if 'pwd' in body:
            account = account_of(body.get('user'))
            if not account:
                return fail(2009, '账号不存在')
            if account['pwd'] != body.get('pwd'):
                return fail(20020, '密码错误')
            return session_for(account)
        uid = body.get('uid')
        account = next((a for a in state['accounts'].values() if a['thirdPlatformUid'] == uid), None)
        if not account:
            account = create_account('baidu:' + uid, None, '')
            account.update(thirdPlatformUid=uid, bindingThirdPlatform=body.get('thirdPlatform'))
        return session_for(account)
    if path == 'app/customer/thirdPlatformBinding.json':
        account = by_customer(body.get('customerId'))
        if not account:
            return fail(2009, '账号不存在')
        account.update(thirdPlatformUid=body.get('uid'), bindingThirdPlatform=body.get('thirdPlatform'))
        return {'ret': 0}
    if path == 'app/customer/register.json':
        if account_of(body.get('user')):
            return fail(2, '该邮箱已注册')
        create_account(body.get('user'), body.get('pwd'), body.get('nick_name'))
        return {'ret': 0}
    if path == 'app/customer/getVerificationCodeByPhoneNumber.json':
        if account_of(body.get('phoneNumber')):
            return fail(20403, '该手机号已注册')
        new_code('phone:' + body.get('phoneNumber', ''))
        return {'ret': 0}
    if path == 'app/customer/verifyVerificationCode.json':
        return check_code('phone:' + body.get('phoneNumber', ''), body.get('verificationCode'), 20405, 20406) or {'ret': 0}
    if path == 'app/customer/registerByMobile.json':
        error = check_code('phone:' + body.get('user', ''), body.get('verification_code'), 20405, 20406)
        if error:
            return error
        if account_of(body.get('user')):
            return fail(20403, '该手机号已注册')
        create_account(body.get('user'), body.get('pwd'), body.get('nick_name'))
        return {'ret': 0}
    if path == 'app/customer/sendAccountVerifyRequest.json':
        if not account_of(body.get('receiveObject')):
            return fail(2, '账号未注册')
        new_code('reset:' + body.get('receiveObject'))
        return {'ret': 0}
    if path == 'app/customer/verifyRandomActivationCode.json':
        return check_code('reset:' + body.get('receiveObject', ''), body.get('randomActivationCode'), 3, 2) or {'ret': 0}
    if path == 'app/customer/v2/updateUserPassword.json':
        query, account = body['_query'], account_of(body.get('account'))
        sign = hashlib.md5((query.get('uid', '') + SIGN_SALT + query.get('stime', '') + query.get('nonce', '')).encode()).hexdigest()
        if query.get('sign', '').lower() != sign or query.get('uid') != body.get('account'):
            return fail(3, '签名错误')
        if not account:
            return fail(2, '账号未注册')
        account['pwd'] = body.get('password')
        return {'ret': 0}
    if path == 'app/customer/getGalnetiaOauthCode.json':
        account = by_customer(body.get('customerId'))
        if not account or not account['thirdPlatformUid'] or account['thirdPlatformUid'] != body.get('thirdPlatformUid'):
            return fail(2009, '账号不存在')
        code = uuid.uuid4().hex[:16]
        state['oauth_codes'][code] = (account['customerId'], DBP_REDIRECT)
        return {'ret': 0, 'galnetiaOauthData': {'code': code, 'dbpRedirectUrl': DBP_REDIRECT}}
    if path == 'app/customer/logout.json':
        for session in [s for s, u in state['sessions'].items() if me and u == me['user']]:
            del state['sessions'][session]
        return {'ret': 0}
    if path == 'app/customer/modifyUserInfo.json':
        account = by_customer(body.get('customerId'))
        if not account:
            return fail(2009, '账号不存在')
        account['nick_name'] = body.get('nick_name')
        return {'ret': 0}
    if path == 'app/customer/modifyPassword.json':
        account = by_customer(body.get('customerId'))
        if not account or account['pwd'] != body.get('oldPwd'):
            return fail(2, '原密码错误')
        account['pwd'] = body.get('newPwd')
        return {'ret': 0}
    return None


def life(path, body, me):
    if path == 'openapi/device/judgeAppUpgrade.json':
        minimum = state['min_app_version'].get(body.get('appCode'), '0.0.0')
        return {'messageCode': 200, 'upgradeFlag': 1 if version(body.get('appVersion', '0')) < version(minimum) else 0}
    if not me:
        return {'ret': 100, 'msg': '登录已失效'}
    if path == 'server/getServerInfo.json':
        return {'messageCode': 200, 'inceptionAddr': state['mqtt'], 'appServerAddr': 'life2.cloud.example',
                'jbalancerAddr': 'jbalancer.cloud.example'}
    if path == 'customer/getUserInfo.json':
        return {'messageCode': 200, 'user': me['customerId'], 'nick_name': me['nick_name'], 'profile': me['profile']}
    if path == 'customer/uploadUserProfile.json':
        account, picture = by_customer(body.get('userId')), body.get('profileInputFileName')
        if not account or account is not me or not isinstance(picture, bytes) or not picture:
            return fail(2, '上传失败')
        name = '%s/%d/%s' % (me['customerId'], len(state['pictures']) + 1, body.get('profileName') or 'profile.jpg')
        state['pictures'][name] = picture
        me['profile'] = 'https://%s/life2/profile/%s' % (body['_host'], name)
        return {'messageCode': 200}
    if path == 'openapi/device/getVoiceBoxScheduleList.json':
        if not device_of(me, body.get('deviceUuid')):
            return {'messageCode': 404, 'description': '设备不存在'}
        return {'messageCode': 200, 'scheduleList': schedules_of(body.get('deviceUuid'))}
    if path == 'schedule/updateSetting.json':
        return update_schedule(me, body)
    if path == 'device/upgradeCheck.json':
        asked = body.get('deviceList') or []
        if not asked or not all(device_of(me, d.get('deviceUuid')) for d in asked):
            return {'messageCode': 404, 'description': '设备不存在'}
        return {'messageCode': 200, 'deviceInfoList': [dict(firmware_of(d['deviceUuid']), typeCode=d.get('typeCode'),
                                                            productCode=d.get('productCode')) for d in asked]}
    if path == 'device/list.json':
        return {'messageCode': 200, 'deviceList': state['devices'].get(me['customerId'], [])}
    if path in ('device/editDeviceName.json', 'device/deleteDevice.json'):
        device = device_of(me, body.get('deviceUuid'))
        if not device:
            return {'messageCode': 404, 'description': '设备不存在'}
        if path == 'device/deleteDevice.json':
            state['devices'][me['customerId']].remove(device)
        else:
            next(a for a in device['attributeList'] if a['name'] == 'name')['value'] = body.get('name')
        return {'messageCode': 200}
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.do_POST()

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        raw = self.rfile.read(length)
        path, _, query = self.path.partition('?')
        cookies = dict(c.strip().split('=', 1) for c in self.headers.get('Cookie', '').split(';') if '=' in c)
        if path.startswith('/dlp/'):
            return speaker.relay(self, path, cookies.get('BDUSS', ''), raw)
        picture = images.handle((self.headers.get('Host') or '').split(':')[0], self.path)
        if picture is not None:
            return self.send_body(*picture)
        if not path.startswith(('/_stub/', '/user/', '/life2/')):
            form = dict(urllib.parse.parse_qsl(raw.decode())) if b'=' in raw and not raw.startswith(b'{') else {}
            with lock:
                answer = speaker_cloud.handle(self.command, path, dict(urllib.parse.parse_qsl(query)), form, cookies)
            if answer is None:
                return self.send_json(404, {'status': 404, 'msg': 'not found'})
            status, headers, body = answer
            return self.send_body(status, headers, body)
        if path.startswith('/life2/profile/') and path[len('/life2/profile/'):] in state['pictures']:
            return self.send_body(200, {'Content-Type': 'image/jpeg'}, state['pictures'][path[len('/life2/profile/'):]])
        content_type = self.headers.get('Content-Type', '')
        if content_type.startswith('multipart/form-data'):
            body = form_parts(content_type, raw)
        else:
            try:
                body = json.loads(raw or b'{}')
            except ValueError:
                body = {}
        if isinstance(body, dict):
            body['_query'] = dict(urllib.parse.parse_qsl(query))
            body['_host'] = self.headers.get('Host', '')
        session = cookies.get('JSESSIONID', '')
        with lock:
            me = account_of(state['sessions'].get(session, ''))
            if path.startswith('/_stub/'):
                state.update({k: v for k, v in body.items() if k in state and k not in ('_query', '_host')})
                error = (bind(body['bind']) if 'bind' in body else None) or \
                    (speaker.hear(body['hear']) if 'hear' in body else None) or \
                    (offer(body['offer']) if 'offer' in body else None)
                if error:
                    return self.send_json(400, {'ret': 400, 'description': error})
                answer = {'ret': 0}
            elif path.startswith('/user/'):
                answer = ucenter(path[len('/user/'):], body, me)
            elif path.startswith('/life2/'):
                if state['life_down']:
                    self.close_connection = True
                    return
                answer = life(path[len('/life2/'):], body, me)
            else:
                answer = None
        self.send_json(200, answer) if answer is not None else self.send_json(404, {'ret': 404, 'description': 'not found'})

    def send_json(self, status, answer):
        self.send_body(status, {}, answer)

    def send_body(self, status, headers, body):
        data = body if isinstance(body, bytes) else (body if isinstance(body, str) else json.dumps(body, ensure_ascii=False)).encode()
        self.send_response(status)
        headers.setdefault('Content-Type', 'application/json; charset=UTF-8')
        for name, value in headers.items():
            self.send_header(name, value)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_request(self, code='-', size='-'):
        host = (self.headers.get('Host') or '').split(':')[0]
        print('cloud: %s %s %s %s' % (host, self.command, self.path, code), flush=True)

    def log_message(self, fmt, *args):
        print('cloud: ' + fmt % args, flush=True)


def main():
    address, cert, key = sys.argv[1], sys.argv[2], sys.argv[3]
    server = ThreadingHTTPServer((address, 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    plain = ThreadingHTTPServer((address, 80), Handler)
    threading.Thread(target=plain.serve_forever, daemon=True).start()
    print('cloud stand-in listening on %s:443 and :80' % address, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
