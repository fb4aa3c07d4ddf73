"""Stand-in for the picture hosts that MainActivity loads its images from (the CDN names in
stubs/hosts), served by cloud.py's servers: the HTTPS one and the plain HTTP one on port 80. Each
image request gets a small PNG made here, filled with a colour taken from the path it asked for,
so each picture differs and the same path always gives the same picture."""
import hashlib
import struct
import zlib

HOSTS = {'ss0.bdstatic.com', 'ss1.bdstatic.com', 'img0.imgtn.bdimg.com'}
SIZE = 4


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)


def png(path):
    rgb = hashlib.md5(path.encode()).digest()[:3]
    rows = b''.join(b'\0' + rgb * SIZE for _ in range(SIZE))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', SIZE, SIZE, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def handle(host, path):
    """Returns (status, headers, body) or None when the host is not a picture host."""
    if host not in HOSTS:
        return None
    return 200, {'Content-Type': 'image/png'}, png(path)
